/*
 * Implements Logger by writing to Android logcat. Each call formats the message and prefixes it
 * with the thread name and id and the file and line of the first stack frame outside LogUtils.
 * printChunked then splits long text into pieces and sends each to the logcat method for the
 * level. A throwable's stack trace follows as one extra entry.
 */
package com.quamedex.bases.utils;

import android.util.Log;

import java.util.Locale;

class LogcatLogger implements Logger {

    /**
     * Frames of this class are skipped, so the location shown is the code that called LogUtils.
     */
    private static final String CLASS_NAME = LogUtils.class.getName();
    private static String formatMessage(String format, Object... args) {
        try {
            String msg;
            // Without args the format is used verbatim, so a % in such a message is not parsed.
            if (args == null || args.length == 0) {
                msg = format;
            } else {
                msg = String.format(Locale.US, format, args);
            }

            StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();
            // The search starts at index 2 because 0 is formatMessage and 1 is the logger method
            // that called it. The value stays "<unknown>" if every later frame belongs to
            // LogUtils.
            String caller = "<unknown>";
            // Walk up the stack looking for the first caller outside of
            // the LogUtils class.
            for (int i = 2; i < trace.length; i++) {
                StackTraceElement element = trace[i];
                String clazz = element.getClassName();
                if (!clazz.equals(CLASS_NAME)) {
                    // A full line reads like "thread[main, 1] (MainActivity.java:42): hello".
                    caller = "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
                    break;
                }
            }

            // 打印当前线程名：id
            return "thread[" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + "] "
                    + caller + ": " + msg;
        } catch (Exception e) {
            // A bad format, such as %d given a String, falls back to the raw format plus a fixed
            // note instead of throwing.
            return format + " print log occur error!";
        }
    }

    private static void printLog(int level, String tag, String msg) {
        // Levels other than these five print nothing.
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, msg);
                break;

            case Log.ERROR:
                Log.e(tag, msg);
                break;

            case Log.INFO:
                Log.i(tag, msg);
                break;

            case Log.VERBOSE:
                Log.v(tag, msg);
                break;

            case Log.WARN:
                Log.w(tag, msg);
                break;
        }
    }

    private static void printChunked(int level, String tag, String msg, Throwable t) {
        // Chunk size is 3072 characters. A 7000-character message prints 0–3072 and 3072–6144,
        // each with a leading newline, then 6144–7000 as is; 3072 characters or fewer print
        // unchanged in one entry.
        int maxLogSize = 3*1024;
        // An empty message runs no iterations, so only a throwable, if any, is printed.
        for(int i = 0; i < msg.length(); i += maxLogSize) {
            int end = msg.length() <= i + maxLogSize ? msg.length() : i + maxLogSize;
            if(i == 0) {
                printLog(level,tag, end == msg.length() ? msg.substring(i):"\n" + msg.substring(i, end));
            } else {
                printLog(level,tag, end == msg.length() ? msg.substring(i):"\n" + msg.substring(i, end));
            }
        }

        // The stack trace is printed whole, not chunked, at the same level.
        if (t != null) {
            String str = Log.getStackTraceString(t);
            printLog(level, tag, str);
        }
    }

    @Override
    public void debug(String tag, String msg, Object... args) {
        printChunked(Log.DEBUG, tag, formatMessage(msg, args), null);
    }

    @Override
    public void error(String tag, String msg, Object... args) {
        printChunked(Log.ERROR, tag, formatMessage(msg, args), null);
    }

    @Override
    public void info(String tag, String msg, Object... args) {
        printChunked(Log.INFO, tag, formatMessage(msg, args), null);
    }

    @Override
    public void verbose(String tag, String msg, Object... args) {
        printChunked(Log.VERBOSE, tag, formatMessage(msg, args), null);
    }

    @Override
    public void warn(String tag, String msg, Object... args) {
        printChunked(Log.WARN, tag, formatMessage(msg, args), null);
    }

    @Override
    public void debug(String tag, Throwable t, String msg, Object... args) {
        printChunked(Log.DEBUG, tag, formatMessage(msg, args), t);
    }

    @Override
    public void error(String tag, Throwable t, String msg, Object... args) {
        printChunked(Log.ERROR, tag, formatMessage(msg, args), t);
    }

    @Override
    public void info(String tag, Throwable t, String msg, Object... args) {
        printChunked(Log.INFO, tag, formatMessage(msg, args), t);
    }

    @Override
    public void verbose(String tag, Throwable t, String msg, Object... args) {
        printChunked(Log.VERBOSE, tag, formatMessage(msg, args), t);
    }

    @Override
    public void warn(String tag, Throwable t, String msg, Object... args) {
        printChunked(Log.WARN, tag, formatMessage(msg, args), t);
    }

    @Override
    public void flush(boolean synced) {

    }
}
