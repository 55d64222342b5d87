package cn.mellator.app.basic.util;

/**
 * appendDuration writes into the caller's builder rather than returning a string.
 */
public interface ElapsedTime {
    long getStartTime();

    long getEndTime();

    void appendDuration(@f6.l_2 StringBuilder builder, long d);
}
