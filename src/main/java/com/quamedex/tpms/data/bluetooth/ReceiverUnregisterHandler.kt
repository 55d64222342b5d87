/*
 * Unregisters the receiver whenever invoked, matching the signature of a coroutine completion or
 * cancellation handler.
 */
package com.quamedex.tpms.data.bluetooth

import com.quamedex.tpms.utils.LocalBroadcastHelper

/**
 * 协程结束或取消时解除 [LocationPermissionReceiver] 的注册。
 */
internal class ReceiverUnregisterHandler(
    private val receiver: LocationPermissionReceiver,
) : (Throwable?) -> Unit {

    /**
     * cause is ignored, so normal completion and cancellation behave alike.
     */
    override fun invoke(cause: Throwable?) {
        LocalBroadcastHelper.getInstance().unregisterReceiver(receiver)
    }
}
