// Stand-in for the vendor TPMS SDK's log (in no registry): switches that the app turns off; logs to logcat when enabled.
package com.tpms.utils;

import android.content.Context;

public class Log {
    public static boolean enableLog = true;
    public static boolean mLogFileEnable = true;

    public static void init(Context context) {
    }

    public static void d(String tag, String msg) {
        if (enableLog) {
            android.util.Log.d(tag, msg);
        }
    }
}
