/*
 * Implements CachedValueProvider by running the block between two reads of the given timer. It
 * logs the formatted cost under EmptyTimeRecorder.summary before returning the block's result.
 */
package cn.mellator.app.basic.util

import cn.mellator.app.basic.util.apm.EmptyTimeRecorder
import com.quamedex.bases.utils.LogUtils

internal object CostLogger:CachedValueProvider{
    override fun <T> resolve(
        caller: String,
        timer: TimeSpan,
        block: () -> T
    ): T {
        val start = timer.now()
        val result = block()
        val end = timer.now()
        val costTime = end - start
        val msg = SharedInstance.msgBuilder(caller, timer, costTime)
        LogUtils.debug(EmptyTimeRecorder.summary, msg)
        return result
    }
}
