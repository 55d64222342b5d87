/*
 * Serializes suspend work so that at most one task is registered in the shared activeTask slot at
 * a time. Each run wraps the block in a lazy async task, registers it by compareAndSet from null,
 * then awaits it, which starts it. A completion handler clears the slot only while it still holds
 * that task. cancelPreviousThenRun cancels and waits out whatever is registered before claiming
 * the slot, while joinPreviousOrRun awaits the registered task's result instead of running its own
 * block.
 */
package cn.mellator.app.basic.util

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.yield

class ControlledRunner<T> {
    /**
     * Holds the registered task or null; only each task's own completion handler clears it.
     */
    private val activeTask = AtomicReference<Deferred<T>?>(null)

    /**
     * 当前是否有正在运行中的任务
     * @return true 表示当前没有运行的任务，false 表示有任务正在运行
     */
    fun isIdle(): Boolean = activeTask.get() == null

    /**
     * 尝试取消前一个正在运行中的任务
     */
    fun cancelPrevious() {
        val previous = activeTask.get()
        // Cancels without waiting, so the slot stays filled until that task actually finishes.
        previous?.cancel()
    }

    /**
     * 取消前一个运行中的任务，并且执行新的任务
     * @param block 执行的任务，返回结果类型可推断
     * @return 返回任务的执行结果
     */
    suspend fun cancelPreviousThenRun(
        block: suspend () -> T
    ): T {
        // 尝试取消前一个正在运行中的任务
        val previous = activeTask.get()
        // Waiting for completion lets the old task's handler empty the slot before this call tries
        // to claim it.
        previous?.cancelAndJoin()
        return coroutineScope {
            // LAZY keeps the block from starting until await, so it runs only if this task wins
            // the slot.
            val task = async(start = CoroutineStart.LAZY) {
                block()
            }
            // compareAndSet leaves the slot alone if a newer task has already replaced this one.
            task.invokeOnCompletion { activeTask.compareAndSet(task, null) }
            while (true) {
                if (activeTask.compareAndSet(null, task)) {
                    return@coroutineScope task.await();
                }
                // 其他任务抢先登记，取消它并等待其结束后重试
                val otherTask = activeTask.get()
                // Once the cancelled task finishes, its handler empties the slot; yield gives that
                // handler and other coroutines a turn before the retry.
                otherTask?.cancelAndJoin()
                yield()
            }
            // The loop above only ends through its returns.
            @Suppress("UNREACHABLE_CODE")
            error("unreachable")
        }
    }

    /**
     * 加入前一个正在运行中的任务并返回它的结果，没有运行中的任务时才执行新的任务
     * @param block 执行的任务，返回结果类型可推断
     * @return 返回任务的执行结果
     */
    suspend fun joinPreviousOrRun(
        block: suspend () -> T
    ): T {
        // 前一个任务仍在运行时，直接等待它的结果
        val previous = activeTask.get()
        if (previous != null) {
            // A late caller gets the running task's result, or its cancellation exception if that
            // task was cancelled.
            return previous.await()
        }
        return coroutineScope {
            val task = async(start = CoroutineStart.LAZY) {
                block()
            }
            task.invokeOnCompletion { activeTask.compareAndSet(task, null) }
            while (true) {
                if (activeTask.compareAndSet(null, task)) {
                    return@coroutineScope task.await();
                }
                val otherTask = activeTask.get()
                if (otherTask != null) {
                    // 取消本任务，加入其他任务的执行结果
                    task.cancel()
                    return@coroutineScope otherTask.await()
                }
                // Reached when the slot emptied between the failed compareAndSet and the read, so
                // the claim is retried.
                yield()
            }
            // The loop above only ends through its returns.
            @Suppress("UNREACHABLE_CODE")
            error("unreachable")
        }
    }
}
