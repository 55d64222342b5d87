/*
 * Suspends until a NetworkObserver reports connectivity, or streams each reported status as a
 * Flow. awaitNetworkOnce resumes on the first true status and shuts its observer down then or on
 * cancellation. awaitNetworkAvailable adds a one-time 6 s delay near device boot, tracked by the
 * shared waitingFirstBoot flag, and the timeout variant bounds that whole sequence.
 */
package com.quamedex.tpms.network

import android.content.Context
import android.os.SystemClock
import cn.mellator.app.basic.extension.kotlin.resumeSafely
import com.quamedex.bases.utils.LogUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * 实现首次启动等待网络
 */
@Volatile
private var waitingFirstBoot = true

/**
 * 等待网络可用
 *
 * 首次启动后30秒内网络可用时，额外等待6秒
 *
 * @param tag 请求标识
 * @param context 应用上下文
 */
suspend fun awaitNetworkAvailable(tag: String, context: Context) {
    coroutineScope {
        awaitNetworkOnce(tag, context)
        // elapsedRealtime counts from device boot: a call at 12 s waits for the network, then
        // waits 6 s more, and clears the flag so later calls skip the delay.
        if (waitingFirstBoot && SystemClock.elapsedRealtime() < 30L * 1000L) {
            LogUtils.debug(
                "NetworkUtil",
                "${tag} waitingFirstWhenFirstBootUp"
            )
            delay(6L * 1000L)
            waitingFirstBoot = false
        }
    }
}

/**
 * 等待网络可用
 *
 * @param tag 请求标识
 * @param context 应用上下文
 */
suspend fun awaitNetworkOnce(tag: String, context: Context) {
    return suspendCancellableCoroutine<Unit> { continuation ->
        val observer = NetworkObserver.observe(
            context
        ) { networkObserver, status ->
            if (status) {
                LogUtils.debug(
                    "NetworkUtil",
                    "${tag} awaitNetworkAvailable network available..."
                )
                // The observer is stopped before resuming so later status changes are not
                // delivered.
                networkObserver.shutdown()
                try {
                    continuation.resumeSafely(tag + " awaitNetworkAvailable", Unit)
                } catch (e: Exception) {
                    // Cancellation is rethrown to the observer's caller; other failures from
                    // resuming are only logged.
                    if (e is CancellationException) {
                        throw e
                    }
                    LogUtils.error(
                        "NetworkUtil",
                        "${tag} awaitNetworkAvailable occur exception.[${e.message}]"
                    )
                }
            }
            LogUtils.debug("NetworkUtil", "awaitNetworkAvailable -> [${tag}] network changed:${status}")
        }
        // Cancellation, including by withTimeout, releases the observer here, since no true status
        // will arrive to do it.
        continuation.invokeOnCancellation {
            LogUtils.debug("NetworkUtil", "${tag} awaitNetworkAvailable canceled...")
            observer.shutdown()
        }
    }
}


/**
 * 在超时时间内等待网络可用
 *
 * @param tag 请求标识
 * @param context 应用上下文
 * @param timeoutMillis 超时时间（毫秒）
 */
suspend fun awaitNetworkAvailableWithTimeout(tag: String, context: Context, timeoutMillis: Long) {
    // With 5000 ms, a network found 1 s after boot still times out during the 6 s delay.
    withTimeout(timeoutMillis) {
        coroutineScope {
            awaitNetworkAvailable(tag, context)
        }
    }
}

/**
 * 监听网络状态
 *
 * @param requestTag 请求标识
 * @param ctx 应用上下文
 */
fun listenNetworkStatus(
    requestTag: String,
    ctx: Context
): Flow<Boolean> {
    return callbackFlow<Boolean> {
        val observer = NetworkObserver.observe(
            ctx
        ) { _, status ->
            LogUtils.debug(
                "NetworkUtil",
                "listenNetworkStatus -> [${requestTag}] network changed:${status}"
            )
            // trySend never suspends; if the flow's buffer is full, the status is dropped.
            trySend(status)
        }
        awaitClose {
            LogUtils.debug("NetworkUtil", "listenNetworkStatus -> [${requestTag}] closed.")
            observer.shutdown()
        }
    }
}
