/*
 * Exposes the provider that SystemProvider chooses once for the whole process through the
 * ExtendedPlatformInfo interface. Each call is forwarded to that provider unchanged.
 */
package com.quamedex.bases.system

import android.content.Intent
import com.quamedex.bases.system.topway.TopWaySystem
import radio.RadioOrder

object SystemFacade : ExtendedPlatformInfo, PlatformInfoProvider {
    /**
     * Captured when the object is initialized, and SystemProvider.provider is itself a fixed val,
     * so this delegate stays the same for the life of the process.
     */
    private val delegate: PlatformInfoProvider = SystemProvider.provider

    override fun isAvailable(): Boolean = delegate.isAvailable()

    override fun isEnabled(): Boolean = delegate.isEnabled

    override fun setState(order: RadioOrder, enabled: Boolean): Boolean {
        return delegate.setState(order, enabled)
    }

    override fun isInitialized(): Boolean {
        // Tests the provider's type rather than asking it, so a CommonAndroidSystem always gives
        // false.
        return SystemProvider.provider is TopWaySystem
    }

    override fun getPlatformName(fallback: String?): String? = delegate.getPlatformName(fallback)

    override fun getPlatformDetail(fallback: String?): String? = delegate.getPlatformDetail(fallback)

    override fun isReady(): Boolean = delegate.isReady()

    override fun getLaunchIntent(): Intent? = delegate.launchIntent

    override fun getStateSource(): StateSource? = delegate.stateSource
}
