/*
 * Runs tasks one at a time on a single background HandlerThread that starts when the object is
 * first used, and all calls go through one Handler.
 */
package cn.mellator.app.basic.util.task

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

object WorkerThreadExecutor : TaskExecutor {

    private val workerThread = HandlerThread("WorkerExecutor").apply {
        start()
    }

    /**
     * start() has already run in the apply block.
     */
    val looper: Looper = workerThread.looper!!

    val handler = Handler(looper)

    override fun execute(command: Runnable) {
        handler.post(command)
    }

    override fun remove(command: Runnable) {
        handler.removeCallbacks(command)
    }

    override fun postDelayed(delayMillis: Long, command: Runnable) {
        handler.postDelayed(command, delayMillis)
    }
}
