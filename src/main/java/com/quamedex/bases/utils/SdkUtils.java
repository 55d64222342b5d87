/*
 * Reports whether the device runs API level api or higher, annotated so lint reads it as a version
 * check.
 */
package com.quamedex.bases.utils;

import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;

public class SdkUtils {

    @ChecksSdkIntAtLeast(
            parameter = 0
    )
    public static boolean isAtLeastSdk(int api) {
        return Build.VERSION.SDK_INT >= api;
    }


}
