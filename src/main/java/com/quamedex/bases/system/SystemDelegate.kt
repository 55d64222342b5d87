/*
 * Routes every platform query to the ExtendedPlatformInfo set in the ComponentHolder builder's
 * systemConfig. When no systemConfig or platformInfo is set, SystemFacade is used instead. Because
 * the target is looked up again on each call, a configuration applied later takes effect without
 * rebuilding this object.
 */
package com.quamedex.bases.system

import android.content.Intent
import com.quamedex.bases.ComponentHolder
import radio.RadioOrder

object SystemDelegate : ExtendedPlatformInfo {
    private val currentDelegate: ExtendedPlatformInfo
        get() = ComponentHolder.getInstance().builder.systemConfig?.platformInfo ?: SystemFacade

    @JvmStatic
    fun isTwPlatform(): Boolean {
        return currentDelegate.isInitialized()
    }

    override fun isAvailable(): Boolean {
        return currentDelegate.isAvailable()
    }

    override fun isEnabled(): Boolean {
        return currentDelegate.isEnabled
    }

    override fun setState(order: RadioOrder, enabled: Boolean): Boolean {
        return currentDelegate.setState(order, enabled)
    }

    override fun getPlatformName(fallback: String?): String? =
            currentDelegate.getPlatformName(fallback)

    override fun getPlatformDetail(fallback: String?): String? =
            currentDelegate.getPlatformDetail(fallback)

    override fun isReady(): Boolean {
        return currentDelegate.isReady()
    }

    override fun getLaunchIntent(): Intent? {
        return currentDelegate.launchIntent
    }

    override fun getStateSource(): StateSource? {
        return currentDelegate.stateSource
    }

    override fun isInitialized(): Boolean {
        return currentDelegate.isInitialized()
    }
}
