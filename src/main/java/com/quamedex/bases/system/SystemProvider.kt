/*
 * Chooses the platform provider once, on first access. On a TopWay display platform it picks
 * PlatformOrderHandler for model sp7731e_1h10_native and TopWaySystem for other models. On all
 * other devices it picks CommonAndroidSystem.
 */
package com.quamedex.bases.system

import android.os.Build
import com.quamedex.bases.utils.DisplayUtils
import com.quamedex.bases.system.topway.TopWaySystem
import com.quamedex.bases.system.tw.platform.PlatformOrderHandler

internal object SystemProvider {
    @JvmStatic
    val provider: PlatformInfoProvider =
            if (DisplayUtils.isTopWayPlatform()) {
                if (Build.MODEL == "sp7731e_1h10_native") PlatformOrderHandler()
                else TopWaySystem()
            } else {
                CommonAndroidSystem()
            }
}
