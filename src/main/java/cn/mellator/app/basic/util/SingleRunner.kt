/*
 * Serializes suspend blocks through one Mutex, so each afterPrevious call waits for earlier
 * callers, then returns its block's result.
 */
package cn.mellator.app.basic.util

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SingleRunner {

    /**
     * 只允许同时运行一个code的互斥锁。
     */
    private val mutex = Mutex()

    /**
     * 等待当前[SingleRunner]已排队的运行程序完成后，
     * 再运行[block]块。
     * 当该块完成执行时，下一个正在等待中的
     * 一个将允许进入。
     */
    suspend fun <T> afterPrevious(block: suspend () -> T): T {
        return mutex.withLock {
            block()
        }
    }
}
