/*
 * Formats string resources through the application context and returns an empty string on any
 * failure; getString5 called directly lets lookup exceptions propagate.
 */
package com.quamedex.tpms.utils;

import com.quamedex.tpms.TPMSApplication;

public class ResourceText {
    public static String getFormattedString(int i, Object... objArr) {
        String str;
        try {
            str = String.format(getString5(i), objArr);
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public static String getString5(int i) {
        return TPMSApplication.getAppContext().getString(i);
    }
}
