/*
 * Feeds mute and unmute broadcasts into a producer channel. It registers a receiver for both
 * actions, then asks for the current mute state. It then suspends until the channel closes, and
 * unregisters the receiver at that point.
 */
package com.quamedex.tpms.service

import android.content.Intent
import cn.mellator.app.basic.extension.registerReceiverForActions
import cn.mellator.app.basic.extension.unregisterReceiverSafely
import com.quamedex.bases.utils.LogUtils
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend inline fun ProducerScope<Boolean?>.reversingObserver() {
    val receiver = ReversingReceiver(this)
    receiver.registerReceiverForActions(
        FloatingTPMS.context(),
        "com.unisound.intent.action.DO_MUTE",
        "com.unisound.intent.action.DO_UNMUTE"
    )
    // Sent only after registration, so any reply on the two actions can reach the receiver.
    FloatingTPMS.context().sendBroadcast(Intent("com.unisound.intent.action.GET_MUTE"))
    // Suspends until the channel is closed or the scope is cancelled.
    awaitClose {
        LogUtils.debug("Floating", "onReversingBroadcast closed.")
        receiver.unregisterReceiverSafely(FloatingTPMS.context())
    }
}
