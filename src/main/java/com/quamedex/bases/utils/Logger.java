package com.quamedex.bases.utils;

/**
 * This interface must be implemented by any logger to be used with the {@link LogUtils}.
 */
public interface Logger {

    /**
     * Receives the raw format string and arguments; formatting is left to the implementation.
     */
    void debug(String tag, String msg, Object... args);

    void error(String tag, String msg, Object... args);

    void info(String tag, String msg, Object... args);

    void verbose(String tag, String msg, Object... args);

    void warn(String tag, String msg, Object... args);

    void debug(String tag, Throwable t, String msg, Object... args);

    void error(String tag, Throwable t, String msg, Object... args);

    void info(String tag, Throwable t, String msg, Object... args);

    void verbose(String tag, Throwable t, String msg, Object... args);

    void warn(String tag, Throwable t, String msg, Object... args);

    /**
     * LogUtils forwards this regardless of enabled; LogcatLogger ignores it.
     */
    void flush(boolean synced);
}
