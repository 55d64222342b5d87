package com.quamedex.bases.utils;

public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * The decimal value of the trimmed text, or def when it is null or no integer.
     */
    public static int parseInt(String text, int def) {
        if (text == null) {
            return def;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
