/*
 * Runs work on the Android main thread through one Handler on the main Looper, so posting, delayed
 * posting and removal all use the same queue.
 */
package cn.mellator.app.basic.util.task

import android.os.Handler
import android.os.Looper

object MainThreadExecutor : TaskExecutor {

    private val mainLooper = Looper.getMainLooper()
    private val handler = Handler(mainLooper)

    val defaultHandler: Handler
        get() = handler

    // Runs immediately when already on the main thread, otherwise posts to it
    override fun execute(r: Runnable) {
        if (mainLooper == Looper.myLooper()) {
            r.run()
        } else {
            handler.post(r)
        }
    }

    /**
     * Only pending posts can be removed, because execute runs a task inline when it is called on
     * the main thread.
     */
    override fun remove(command: Runnable) {
        handler.removeCallbacks(command)
    }

    override fun postDelayed(delayMillis: Long, command: Runnable) {
        handler.postDelayed(command, delayMillis)
    }
}
