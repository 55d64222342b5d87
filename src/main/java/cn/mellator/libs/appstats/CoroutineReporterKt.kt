/*
 * Bridges StatsListener callbacks into suspending calls. A CallbackReporter goes straight to its
 * query, and any other listener is awaited through a cancellable continuation.
 */
package cn.mellator.libs.appstats

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

fun StatsQuery.asCallbackReporter(): StatsListener = CallbackReporter(this)

internal suspend fun StatsListener.reportSuspending(
    events: List<ActiveEvent>,
): DeliveryState {
    if (this is CallbackReporter) return delegate.query(events)
    return suspendCancellableCoroutine { continuation ->
        val resumed = AtomicBoolean(false)
        continuation.invokeOnCancellation { resumed.set(true) }
        try {
            onStats(events) { result ->
                if (resumed.compareAndSet(false, true)) continuation.resume(result)
            }
        } catch (error: Exception) {
            if (resumed.compareAndSet(false, true)) continuation.resumeWithException(error)
        }
    }
}
