/*
 * Reflectively fetches the system activity manager service object. On API 26 and above it tries
 * ActivityManager.getService first; when that is skipped, fails or yields null, it falls back to
 * ActivityManagerNative.getDefault.
 */
package com.quamedex.tpms.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;

import com.quamedex.bases.utils.AppCompatVerFacade;

import org.jetbrains.annotations.Nullable;

public final class ActivityManagerCompat {
    @SuppressLint("PrivateApi")
    @Nullable
    public static final Object getActivityManagerService() {
        Object obj = null;
        try {
            if (AppCompatVerFacade.isAtLeastSdk(26)) {
                obj = ActivityManager.class.getMethod("getService", new Class[0]).invoke(null, new Object[0]);
            }
        } catch (Exception e) {
        }
        if (obj != null) {
            return obj;
        }
        try {
            return Class.forName("android.app.ActivityManagerNative").getMethod("getDefault", new Class[0]).invoke(null, new Object[0]);
        } catch (Exception e2) {
            // Both lookups failed, so obj is still null here.
            return obj;
        }
    }
}
