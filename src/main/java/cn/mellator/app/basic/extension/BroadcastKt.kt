/*
 * Wraps Android broadcast registration, sending and unregistration, split between the in-process
 * LocalBroadcastManager path and the system-wide Context path. Sending helpers that take no
 * Context use the application from AppUtils. Register calls return the receiver so it can be kept
 * and later passed to the matching unregister call. awaitBroadcast combines these into a one-shot
 * suspend wait: it registers through registerReceiverForActions and later removes the receiver
 * with unregisterReceiverSafely. A receiver must be unregistered from the same path, local or
 * Context, that it was registered with.
 */
@file:JvmName("Broadcaster")

package cn.mellator.app.basic.extension

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.DeadObjectException
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.mellator.app.basic.extension.kotlin.resumeSafely
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.LogUtils
import kotlinx.coroutines.suspendCancellableCoroutine

private const val tag: String = "Broadcaster"

/**
 * Suspends until the first system broadcast with this action arrives and returns its Intent. The
 * receiver is removed either on that first delivery or when the coroutine is cancelled, so it does
 * not outlive the wait.
 */
suspend fun awaitBroadcast(context: Context, action: String): Intent =
    suspendCancellableCoroutine { cont ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                // Resumes first, then unregisters using the outer context passed to
                // awaitBroadcast. The label string goes to resumeSafely along with the intent.
                cont.resumeSafely("awaitBroadcastReceived($action)", intent)
                unregisterReceiverSafely(context)
            }
        }.registerReceiverForActions(context, action)
        // Without this, cancelling the waiting coroutine would leave the receiver registered with
        // the context.
        cont.invokeOnCancellation { receiver.unregisterReceiverSafely(context) }
    }

/**
 * 注册一个广播监听，需要手动注销。
 */
fun BroadcastReceiver.registerLocalReceiver(
    context: Context, intentFilter: IntentFilter
): BroadcastReceiver {
    LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter)
    return this
}

/**
 * 注册一个广播监听，需要手动注销。
 */
fun BroadcastReceiver.registerLocalReceiverForAction(
    context: Context,
    action: String
): BroadcastReceiver {
    return registerLocalReceiver(context, IntentFilter(action))
}

/**
 * Registers on the application's local broadcast manager, so it pairs with unregisterLocalReceiver
 * and not with unregisterReceiverSafely.
 */
fun BroadcastReceiver.registerAppReceiver(action: String): BroadcastReceiver {
    return registerLocalReceiverForAction(AppUtils.getApplication(), action)
}

fun BroadcastReceiver.unregisterLocalReceiver() {
    unregisterLocalReceiverFrom(AppUtils.getApplication())
}

fun BroadcastReceiver.unregisterLocalReceiverFrom(context: Context) {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
}

/**
 * 注册一个广播监听，需要手动注销。
 */
fun BroadcastReceiver.registerReceiverSafely(
    context: Context,
    intentFilter: IntentFilter
): BroadcastReceiver {
    // Only DeadObjectException is caught and logged. The receiver is returned either way, even
    // when registration failed.
    try {
        context.registerReceiver(this, intentFilter)
    } catch (e: DeadObjectException) {
        LogUtils.error(tag, e, "Receiver[$this] register occur error.")
    }
    return this
}

fun BroadcastReceiver.registerReceiverForActions(
    context: Context,
    vararg filterAction: String
): BroadcastReceiver {
    // All actions go into one filter. Unlike registerReceiverSafely, failures are not caught here.
    // The actions come from other apps: Android 14 wants the receiver marked exported.
    ContextCompat.registerReceiver(context, this, IntentFilter().apply {
        for (action in filterAction) addAction(action)
    }, ContextCompat.RECEIVER_EXPORTED)
    return this
}

/**
 * 发送全局广播
 */
fun sendGlobalBroadcast(intent: Intent) {
    // Sends a system-wide broadcast from the application context. The action, int and boolean
    // helpers below all build on it.
    AppUtils.getApplication().sendBroadcast(intent)
}

/**
 * Send a global broadcast with the given action
 */
fun sendActionBroadcast(action: String) {
    sendGlobalBroadcast(Intent(action))
}

fun sendIntBroadcast(action: String, key: String, value: Int) {
    sendGlobalBroadcast(Intent(action).putExtra(key, value))
}

fun sendBooleanBroadcast(action: String, key: String, value: Boolean) {
    sendGlobalBroadcast(Intent(action).putExtra(key, value))
}

/**
 * 发送一个局部广播。
 */
fun sendLocalBroadcast(intent: Intent) {
    // The intent is copied before sending, so later changes the caller makes to the passed Intent
    // do not affect what is delivered.
    LocalBroadcastManager.getInstance(AppUtils.getApplication()).sendBroadcast(Intent(intent))
}

fun sendLocalAction(action: String) {
    sendLocalBroadcast(Intent(action))
}

fun sendLocalBooleanBroadcast(action: String, key: String, value: Boolean) {
    sendLocalBroadcast(Intent(action).putExtra(key, value))
}

/**
 * 取消注册一个广播监听
 */
fun BroadcastReceiver.unregisterReceiverSafely(context: Context) {
    // Catches any exception, such as unregistering a receiver that is not registered, and only
    // logs it. Calling this twice therefore does not throw.
    try {
        context.unregisterReceiver(this)
    } catch (e: Exception) {
        LogUtils.error(tag, e, "Receiver[$this] unregister occur error.")
    }
}
