/*
 * Reads string resources through the application context, formats them with arguments, and returns
 * an empty string on any lookup or format failure. mapToString joins each key directly to its
 * value with no separators.
 */
package com.quamedex.tpms.utils;

import com.quamedex.tpms.TPMSApplication;

import java.util.Map;

public class ResourceStrings {
    public static String getFormattedString(int i, Object... objArr) {
        String str = "";
        try {
            str = String.format(getString4(i), objArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String mapToString(Map<String, Object> map) {
        // Iterates the copy returned by DataUtils.sortedCopy, so the output order follows that
        // map.
        Map<String, Object> map2 = DataUtils.sortedCopy(map);
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<String, Object> entry : map2.entrySet()) {
            stringBuffer.append(entry.getKey() + entry.getValue());
        }
        return stringBuffer.toString();
    }

    public static String getString4(int i) {
        try {
            return TPMSApplication.getAppContext().getString(i);
        } catch (Exception e) {
            return "";
        }
    }
}
