/*
 * Thin forwarders to LogUtils. Each of five levels has a void method and an AndGetCode twin that
 * logs in the same way and then returns a constant.
 */
package com.quamedex.tpms.utils;

import com.quamedex.bases.utils.LogUtils;

/**
 * Each *AndGetCode method returns the android.util.Log priority of the LogUtils level it calls:
 * verbose 2, debug 3, info 4, warn 5, error 6.
 */
public final class LogHelper {
    public static void verbose(String tag, String str) {
        LogUtils.verbose(tag, str);
    }

    public static int verboseAndGetCode(String tag, String str) {
        LogUtils.verbose(tag, str);
        // The constant is returned whatever LogUtils did, so it says nothing about whether the
        // message was printed.
        return 2;
    }

    public static void debug(String tag, String str) {
        LogUtils.debug(tag, str);
    }

    public static int debugAndGetCode(String tag, String str) {
        LogUtils.debug(tag, str);
        return 3;
    }

    public static void info(String tag, String str) {
        LogUtils.info(tag, str);
    }

    public static int infoAndGetCode(String tag, String str) {
        LogUtils.info(tag, str);
        return 4;
    }

    public static void warn(String tag, String str) {
        LogUtils.warn(tag, str);
    }

    public static int warnAndGetCode(String tag, String str) {
        LogUtils.warn(tag, str);
        return 5;
    }

    public static void error(String tag, String str) {
        LogUtils.error(tag, str);
    }

    public static int errorAndGetCode(String tag, String str) {
        LogUtils.error(tag, str);
        return 6;
    }
}
