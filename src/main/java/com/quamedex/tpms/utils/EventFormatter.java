/*
 * Builds short event text: a click type gets a fixed label, and non-empty extra info is appended
 * in parentheses, e.g. type 1 with "abc" gives "(abc)". logEvent does nothing.
 */
package com.quamedex.tpms.utils;

import android.text.TextUtils;

public class EventFormatter {

    public static final byte EVENT_TYPE_FIRST = 1;
    public static final byte EVENT_TYPE_SECOND = 2;
    public static final byte EVENT_TYPE_CLICK = 3;
    /**
     * Shared by all calls and cleared at the start of each one.
     */
    private static StringBuilder builder = new StringBuilder();

    public static String describeEvent(byte type, String extraInfo) {
        builder.setLength(0);
        if (type == EVENT_TYPE_CLICK) {
            builder.append("点击事件");
        }
        if (extraInfo != null && !TextUtils.isEmpty(extraInfo)) {
            builder.append("(");
            builder.append(extraInfo);
            builder.append(")");
        }
        return builder.toString();
    }

    public static void logEvent(String tag, String eventDesc) {
    }
}
