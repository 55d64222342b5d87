/*
 * Thread helpers that format the current thread as {[group](name,id),priority} and test whether
 * the current thread is, by identity, the main Looper's thread.
 */
package cn.mellator.app.basic.extension

import android.os.Looper

/**
 * 描述线程信息
 */
fun threadInfo(): String {
    val its = Thread.currentThread()
    return StringBuilder().append('{').append('[').append(its.threadGroup?.name).append(']')
        .append('(').append(its.name).append(',').append(its.id).append(')').append(',')
        .append(its.priority).append('}').toString()
}

/**
 * 当前线程为主线程时返回true，否则false
 */
fun isMainThread() = Looper.getMainLooper().thread === Thread.currentThread()
