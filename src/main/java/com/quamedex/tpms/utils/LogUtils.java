package com.quamedex.tpms.utils;

import android.util.Log;

/**
 * 日志管理类
 */
public class LogUtils {
    /**
     * Compile-time switch for every method below. Set to false, none of them log anything.
     */
    public static final boolean DEBUG = true;
    // 数据流调试开关
    public static final boolean DATA_LOG_DEBUG = false;

    /**
     * @param tag the tag
     * @param msg the msg
     */
    public static void v(String tag, String msg) {
        if (DEBUG)
            Log.v(tag, msg);
    }

    /**
     * @param tag the tag
     * @param msg the msg
     */
    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, msg);
    }

    /**
     * @param tag the tag
     * @param msg the msg
     */
    public static void i(String tag, String msg) {
        if (DEBUG)
            Log.i(tag, msg);
    }

    /**
     * @param tag the tag
     * @param msg the msg
     */
    public static void w(String tag, String msg) {
        if (DEBUG)
            Log.w(tag, msg);
    }

    /**
     * Logs an error using the caller's file name as tag.
     *
     * @param msg the msg
     */
    public static void e(String msg) {
        if (DEBUG) {
            // Frame 3 is counted from the top of this stack walk. Adding or removing a method
            // between the caller and this line changes which frame supplies the tag.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            String tag;
            if (stackTrace != null && stackTrace.length > 3) {
                tag = stackTrace[3].getFileName();
            } else {
                // Used when the stack is too shallow to reach frame 3.
                tag = "default_tag";
            }
            // msg is also the fallback text, so the bare message is logged if building the
            // location prefix throws.
            Log.e(tag, generateLogcatText(msg, 4, msg));
        }
    }

    /**
     * @param tag the tag
     * @param msg the msg
     */
    public static void e(String tag, String msg) {
        if (DEBUG)
            Log.e(tag, generateLogcatText(msg, 4, msg));
    }

    /**
     * @param tag       the tag
     * @param msg       the msg
     * @param throwable the throwable
     */
    public static void e(String tag, String msg, Exception throwable) {
        // Logs msg as given, without the caller-location prefix the other error methods add.
        if (DEBUG)
            Log.e(tag, msg, throwable);
    }

    /**
     * @param tr the tr
     */
    public static void getStackTraceString(Throwable tr) {
        if (DEBUG) {
            Log.getStackTraceString(tr);
        }
    }

    /**
     * Generate logcat text with the caller's location.
     */
    private static String generateLogcatText(String errorCode, int frameIndex,
                                             String paramString) {
        // The stack is captured here, so frameIndex counts from this method. On Android, the chain
        // caller → e → this method puts the caller of e at index 4.
        return generateLogcatText(Thread.currentThread().getStackTrace(),
                errorCode, frameIndex, paramString);
    }

    /**
     * Generate logcat text with the caller's location.
     *
     * @param paramString the param string
     * @return the string
     */
    private static String generateLogcatText(
            StackTraceElement[] stackTraceElements, String errorCode,
            int frameIndex, String paramString) {
        try {
            StringBuilder buffer = new StringBuilder();
            // Produces text like "(Foo.java:42) -> bar() : msg". If the array has no frame at
            // frameIndex, the result is an empty string.
            if (stackTraceElements != null
                    && stackTraceElements.length > frameIndex) {
                StackTraceElement localStackTraceElement = stackTraceElements[frameIndex];
                buffer.append("(");
                buffer.append(localStackTraceElement.getFileName());
                buffer.append(":");
                buffer.append(localStackTraceElement.getLineNumber());
                buffer.append(") -> ");
                buffer.append(localStackTraceElement.getMethodName());
                buffer.append("() : ").append(paramString);
            }
            return buffer.toString();
        } catch (Throwable e) {
        }
        // Reached only when building the text throws.
        return errorCode;
    }
}
