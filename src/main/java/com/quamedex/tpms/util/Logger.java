package com.quamedex.tpms.util;

import android.util.Log;

/**
 * Debug log of the activation screen.
 */
public final class Logger {
    private static final String TAG = "DeviceActivation";

    private Logger() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
