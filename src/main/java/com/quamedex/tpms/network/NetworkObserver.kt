package com.quamedex.tpms.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * Watches whether the device has a network until [shutdown].
 */
interface NetworkObserver {
    fun isNetworkConnected(): Boolean

    fun shutdown()

    fun interface NetworkObserverListener {
        fun onNetworkConnectedChange(observer: NetworkObserver, isConnected: Boolean)
    }

    companion object {
        /**
         * Tells [listener] of each change of connectivity. Without a connectivity service the
         * network counts as always there, and the listener is told so at once.
         */
        fun observe(context: Context, listener: NetworkObserverListener): NetworkObserver {
            val appContext = context.applicationContext
            val connectivityManager = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return NoopNetworkTask.INSTANCE.also { listener.onNetworkConnectedChange(it, true) }
            return NetworkObserverLegacy(appContext, connectivityManager, listener)
        }
    }
}
