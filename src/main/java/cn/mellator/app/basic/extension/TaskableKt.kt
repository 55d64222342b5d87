package cn.mellator.app.basic.extension

import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock
import cn.mellator.app.basic.extension.kotlin.resumeSafely
import cn.mellator.app.basic.util.task.MainThreadExecutor
import com.quamedex.bases.utils.LogUtils
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the main thread's message queue has gone idle [waitIdleCount] + 1 times.
 * With [isDebug], the time spent waiting is logged.
 */
suspend fun awaitMainThreadIdle(
    tag: String,
    waitIdleCount: Int = 0,
    isDebug: Boolean = false
): Unit = suspendCancellableCoroutine { continuation ->
    val startTime = if (isDebug) SystemClock.elapsedRealtime() else null
    // The handler stays registered (returns true) until it has seen waitIdleCount idles before
    // this one. For example, waitIdleCount = 2 resumes on the third idle.
    val idleHandler = object : MessageQueue.IdleHandler {
        private var waitRemainCount: Int = 0
        override fun queueIdle(): Boolean {
            if (waitRemainCount >= waitIdleCount) {
                continuation.resumeSafely(tag, Unit)
                if (startTime != null) {
                    LogUtils.debug(
                        "Taskable",
                        "$tag awaitMainThreadIdle consume time:${SystemClock.elapsedRealtime() - startTime}ms"
                    )
                }
                // Returning false unregisters the handler, so the continuation is resumed at most
                // once from here.
                return false
            }
            waitRemainCount++
            return true
        }
    }
    val runnable = Runnable {
        Looper.myQueue().addIdleHandler(idleHandler)
    }
    continuation.invokeOnCancellation {
        MainThreadExecutor.remove(runnable)
        // The handler is registered on the main queue, so it is removed on the main thread.
        MainThreadExecutor.execute(Runnable {
            Looper.myQueue().removeIdleHandler(idleHandler)
        })
    }
    MainThreadExecutor.execute(runnable)
}

/**
 * When isAsync is false, the runnable runs inline on the caller's thread.
 */
fun Runnable.runAsyncIf(isAsync: Boolean) {
    if (isAsync) MainThreadExecutor.execute(this) else run()
}
