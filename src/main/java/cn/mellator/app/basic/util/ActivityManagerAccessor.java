/*
 * Returns the system activity manager service object through reflection. On SDK 26 and later it
 * tries ActivityManager.getService first, and ActivityManagerNative.getDefault is the fallback;
 * null comes back when both routes fail.
 */
package cn.mellator.app.basic.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;

import com.quamedex.bases.utils.SdkUtils;

import org.jetbrains.annotations.Nullable;

public final class ActivityManagerAccessor {
    @SuppressLint("PrivateApi")
    @Nullable
    public static final Object getActivityManagerService() {
        Object ams;
        try {
            ams = SdkUtils.isAtLeastSdk(26)
                    ? ActivityManager.class.getMethod("getService").invoke(null)
                    : null;
        } catch (Exception ignored) {
            ams = null;
        }

        // Reached on older SDKs and also when the newer lookup threw or gave null.
        if (ams == null) {
            try {
                ams = Class.forName("android.app.ActivityManagerNative").getMethod("getDefault").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return ams;
    }
}
