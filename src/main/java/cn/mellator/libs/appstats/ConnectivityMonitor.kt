/*
 * Tracks whether the default network has internet and calls onChanged whenever connectivity may
 * have changed. state is worked out again on each read: network capabilities on API 23 and later,
 * activeNetworkInfo before that. start registers a default-network callback on API 24 and later
 * when a manager exists, and a connectivity broadcast receiver otherwise. It keeps the matching
 * unregister step in stopCallback, which close runs and clears.
 */
package cn.mellator.libs.appstats

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

/**
 * 观察默认网络可用性。
 */
internal class ConnectivityMonitor(
    context: Context,
    private val onChanged: () -> Unit,
) : ConnectionMonitor {
    private val context: Context
    /**
     * Null when the service lookup throws or returns no ConnectivityManager; state then reads
     * UNKNOWN and start falls back to the broadcast receiver.
     */
    private val connectivityManager: ConnectivityManager?
    private var stopCallback: (() -> Unit)? = null
    /**
     * Set only after registration returns without throwing, cleared by close; volatile so
     * isConnected sees writes made on another thread.
     */
    @Volatile private var running = false

    init {
        this.context = context
        this.connectivityManager = try {
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        } catch (e: Exception) { null }
    }

    override val state: ConnectionState
        get() = try {
            val manager = connectivityManager ?: return ConnectionState.UNKNOWN
            // activeNetwork needs API 23; the older branch can only say connected or not, and
            // gives UNKNOWN only when a call throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) networkStateFrom(manager)
            else {
                @Suppress("DEPRECATION")
                val networkInfo = manager.activeNetworkInfo
                if (networkInfo?.isConnected == true) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
            }
        } catch (e: Exception) { ConnectionState.UNKNOWN }

    // 回调注册成功时为 true；并不表示已联网
    override val isConnected: Boolean get() = running

    override fun start() {
        try {
            val manager = connectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && manager != null) registerNetworkCallback(manager)
            else registerLegacyReceiver()
            running = true
        } catch (e: Exception) {
            // 忽略注册失败
        }
    }

    override fun close() {
        try {
            // Undoes whichever registration start made; a throw here still lets both fields below
            // be reset.
            stopCallback?.invoke()
        } catch (e: Exception) {
            // 忽略注销时的异常
        }
        stopCallback = null
        running = false
    }

    @Suppress("DEPRECATION")
    private fun registerLegacyReceiver() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) = onChanged()
        }
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        stopCallback = { context.unregisterReceiver(receiver) }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun registerNetworkCallback(manager: ConnectivityManager) {
        val callback = NetworkCallbackImpl()
        manager.registerDefaultNetworkCallback(callback)
        stopCallback = { manager.unregisterNetworkCallback(callback) }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun networkStateFrom(manager: ConnectivityManager): ConnectionState {
        // No default network counts as DISCONNECTED, but a network whose capabilities can't be
        // read gives UNKNOWN.
        val active = manager.activeNetwork ?: return ConnectionState.DISCONNECTED
        val caps = manager.getNetworkCapabilities(active) ?: return ConnectionState.UNKNOWN
        return if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
    }

    /**
     * Every event, loss included, only calls onChanged without the network, so listeners must read
     * state to learn the new value.
     */
    inner class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = onChanged()
        override fun onLost(network: Network) = onChanged()
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = onChanged()
        override fun onUnavailable() = onChanged()
    }
}
