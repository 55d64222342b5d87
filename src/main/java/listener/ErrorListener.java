package listener;

/**
 * Told the code and message of each answer that carries a code.
 */
public interface ErrorListener {
    void onError(String url, String code, String msg);
}
