/*
 * Resumes a suspended coroutine once a local broadcast reports location permission granted,
 * unregistering itself first. Every other action, including a null intent, is ignored.
 */
package com.quamedex.tpms.data.bluetooth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quamedex.tpms.utils.LocalBroadcastHelper
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 监听定位权限授予广播，收到即解除注册并唤起协程。
 */
class LocationPermissionReceiver(
    private val continuation: CancellableContinuation<Unit>,
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "tpms.intent.action.PERMISSION_LOCATION_GRANTED" -> {
                // Unregistering before resuming matters because resuming the same continuation
                // twice throws.
                LocalBroadcastHelper.getInstance().unregisterReceiver(this)
                continuation.resume(Unit)
            }

            else -> {}
        }
    }
}
