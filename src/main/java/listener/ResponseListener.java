package listener;

/**
 * Another name of {@link ErrorListener}.
 */
public interface ResponseListener extends ErrorListener {
}
