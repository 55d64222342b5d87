/*
 * Wraps removal of one location listener as a no-argument function, so it can be stored and run
 * later as a cleanup step.
 */
package com.quamedex.tpms.data.bluetooth

import android.location.LocationManager
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat

/**
 * 从 [manager] 移除定位监听 [listener]。
 */
internal class RemoveLocationUpdatesAction(
    private val manager: LocationManager,
    private val listener: LocationListenerCompat,
) : () -> Unit {

    fun unregisterLocationListener() {
        LocationManagerCompat.removeUpdates(manager, listener)
    }

    override fun invoke() = unregisterLocationListener()
}
