/*
 * Adds a resume helper for CancellableContinuation that resumes only while it is active, and logs
 * instead of throwing when it was already cancelled or completed.
 */
package cn.mellator.app.basic.extension.kotlin

import com.quamedex.bases.utils.LogUtils
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

fun <T> CancellableContinuation<T>.resumeSafely(caller: String, value: T) {
    try {
        if (this.isActive) {
            this.resume(value)
        } else {
            LogUtils.d(
                "CancellableContinuation",
                "$caller resume failed!value=$value"
            )
        }
    } catch (e: IllegalStateException) {
        // resume throws IllegalStateException if the continuation was resumed after the isActive
        // check; this logs it with the state flags instead.
        LogUtils.e(
            "CancellableContinuation",
            e,
            "$caller resumeIfActive occur error!value=$value, " +
                    "state:isActive=$isActive, isCompleted=$isCompleted, isCancelled=$isCancelled"
        )
    }
}
