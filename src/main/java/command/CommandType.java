package command;

/**
 * An event of the head unit's MCU: its id as an int and as the short the native layer opens.
 */
public interface CommandType {
    int getId();

    short getShortId();
}
