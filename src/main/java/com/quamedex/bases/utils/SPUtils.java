package com.quamedex.bases.utils;

/**
 * Another name of {@link SpUtils}: the same preferences file.
 */
public final class SPUtils extends SpUtils {
    private SPUtils() {
    }
}
