/*
 * Builds the absolute path of a hidden .stealth/variety folder under primary external storage. For
 * a storage root of /sdcard the result is /sdcard/.stealth/variety/.
 */
package com.quamedex.bases.utils;

import android.os.Environment;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * 同一以 com.quamedex.bases.utils.VarietyPathKt 访问
 */
public final class VarietyPathKt {
    @NotNull
    public static final String getVarietyPath() {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String separator = File.separator;
        // The trailing separator lets callers append a file name directly.
        return absolutePath + separator + ".stealth" + separator + "variety" + separator;
    }
}
