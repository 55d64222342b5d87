/*
 * Keeps TPMS listeners told about the vehicle: each time the vehicle-type state emits, the current
 * vehicle info is read and broadcast through the service's cookie-based dispatch, reaching a
 * listener only for REQ3 requests.
 */
@file:JvmName("TPMSServiceHelperKt")

package com.quamedex.tpms.service

import cn.mellator.app.basic.util.task.ApplicationScope
import com.quamedex.tpms.TpmsListener
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.service.TPMSService.BroadcastAction
import com.quamedex.tpms.service.TPMSService.RequestType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

fun TPMSService.observeVehicleInfo() {
    // Each call launches its own collector, so calling this twice sends every update twice.
    ApplicationScope.launch {
        // The emitted value is ignored; each emission only triggers a fresh read of
        // getVehicleInfo.
        DataRepo.getVehicleTypeState().collectLatest {
            val info = DataRepo.getVehicleInfo()
            broadcastWithCookie(object : BroadcastAction {
                override fun dispatchWithCookie(
                    cookie: String?,
                    listener: TpmsListener,
                    req: RequestType
                ): Boolean {
                    when (req) {
                        RequestType.REQ3 -> {
                            listener.onVehicleInfo(info)
                        }

                        else -> {}
                    }
                    // false is returned whether or not the info was delivered to the listener.
                    return false
                }

                override fun dispatchTo(listener: TpmsListener): Boolean {
                    // Hands this action and the listener to ListenerRegistryHelper.addListener and
                    // returns its result.
                    return ListenerRegistryHelper.addListener(this, listener)
                }

            })
        }

    }
}
