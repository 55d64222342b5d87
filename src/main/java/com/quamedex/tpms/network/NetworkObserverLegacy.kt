/*
 * Reports connectivity changes from the system connectivity broadcast. The receiver is registered
 * on construction and forwards each CONNECTIVITY_ACTION to the listener with the state from
 * NetworkUtil. This continues until shutdown sets the flag and unregisters the receiver.
 */
package com.quamedex.tpms.network

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import cn.mellator.app.basic.extension.unregisterReceiverSafely
import com.quamedex.bases.utils.NetworkUtil
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("MissingPermission")
internal class NetworkObserverLegacy(
    private val appContext: Context,
    private val connectivityManager: ConnectivityManager,
    listener: NetworkObserver.NetworkObserverListener
) : NetworkObserver {
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Checking the flag drops a broadcast delivered after shutdown has started but before
            // unregistering takes effect.
            if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION &&
                !shutdownFlag.get()
            ) {
                listener.onNetworkConnectedChange(
                    this@NetworkObserverLegacy,
                    isNetworkConnected()
                )
            }
        }
    }
    private var shutdownFlag = AtomicBoolean()

    /**
     * Registration runs after shutdownFlag exists, because initializers and init blocks execute in
     * declaration order and onReceive reads the flag.
     */
    init {
        appContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun isNetworkConnected(): Boolean {
        return NetworkUtil.isNetworkConnected(appContext)
    }

    override fun shutdown() {
        shutdownFlag.set(true)
        receiver.unregisterReceiverSafely(appContext)
    }
}
