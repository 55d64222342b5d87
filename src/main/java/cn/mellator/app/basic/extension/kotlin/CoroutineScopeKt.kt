/*
 * Provides shorthand launchers that start a coroutine in the receiver scope on a fixed dispatcher;
 * each returns the launched Job except fastLaunchInDefault, which returns Unit.
 */
package cn.mellator.app.basic.extension.kotlin

import android.os.AsyncTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 先切换到AsyncTask.THREAD_POOL_EXECUTOR线程，再启动一个[Dispatchers.Default]线程池的协程
 */
inline fun CoroutineScope.fastLaunchInDefault(
    crossinline block: suspend CoroutineScope.() -> Unit
) = AsyncTask.THREAD_POOL_EXECUTOR.execute {
    // This runs later on an AsyncTask pool thread, so the caller gets no Job, and the launch may
    // happen after the call returns.
    launch(Dispatchers.Default) { block() }
}

/**
 * 初始化一个来自[Dispatchers.Default]线程池的协程
 */
inline fun CoroutineScope.launchInDefault(
    crossinline block: suspend CoroutineScope.() -> Unit
) = launch(Dispatchers.Default) { block() }

/**
 * 初始化一个来自[Dispatchers.IO]线程池的协程
 */
inline fun CoroutineScope.launchInIO(
    crossinline block: suspend CoroutineScope.() -> Unit
) = launch(Dispatchers.IO) { block() }

/**
 * 初始化一个来自[Dispatchers.Main]主线程的协程
 */
inline fun CoroutineScope.launchInMain(
    crossinline block: suspend CoroutineScope.() -> Unit
) = launch(Dispatchers.Main) { block() }
