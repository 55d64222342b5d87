package com.quamedex.bases.utils;

import android.content.Context;

import com.quamedex.bases.system.SystemProperties;

/**
 * Screen and platform facts. The TopWay platform is the one whose system library TWUtil is present.
 */
public final class DisplayUtils {
    private static Boolean topWay;

    private DisplayUtils() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system property, or "" when it is not set or cannot be read.
     */
    public static String getSystemProperty(Context context, String key) {
        return SystemProperties.get(key, "");
    }

    public static boolean isTopWay() {
        if (topWay == null) {
            boolean found;
            try {
                Class.forName("android.tw.john.TWUtil");
                found = true;
            } catch (ClassNotFoundException | LinkageError e) {
                found = false;
            }
            topWay = found;
        }
        return topWay;
    }

    public static boolean isTopWayPlatform() {
        return isTopWay();
    }

    public static boolean isCrossSchemeSupported() {
        return isTopWay();
    }
}
