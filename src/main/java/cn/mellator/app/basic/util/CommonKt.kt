/*
 * Runs a block between two timer reads and logs the elapsed cost, then returns the block's result
 * unchanged. The SharedInstance extensions supply the default timer, system timer, message builder
 * and recorder, which the helpers read inside SharedInstance.run.
 */
package cn.mellator.app.basic.util

import cn.mellator.app.basic.util.apm.TimeRecorder
import com.quamedex.bases.utils.LogUtils

// 耗时日志格式：" cost time end:" + 耗时 + "->" + 调用方
private val msgBuilderImpl: (caller: String, timer: TimeSpan, costTime: Long) -> String =
    { caller: String?, timer: TimeSpan, costTime: Long ->
        with(TimeRecorder.obtainStringBuilder()) {
            // The StringBuilder comes from TimeRecorder, and the cost is rendered by the timer
            // itself, so the unit text depends on which TimeSpan is passed.
            append(" cost time end:")
            timer.appendDuration(this, costTime)
            append("->").append(caller)
            toString()
        }
    }

/**
 * Times the block only when LogUtils is enabled, logging under the fixed tag CTP with printTag as
 * the caller; otherwise the block runs with no timer reads.
 */
inline fun <T> timedBlock(printTag: String, block: () -> T): T {
    return if (LogUtils.enabled) {
        SharedInstance.run {
            val timer = this.timer
            val msgBuilder = this.msgBuilder
            val start = timer.now()
            block().also {
                val stop = timer.now()
                val costTime = stop - start
                val msg = msgBuilder(printTag, timer, costTime)
                LogUtils.debug("CTP", msg)
            }
        }
    } else block()
}

/**
 * Same as timedBlock but gated by the caller's enabled flag instead of LogUtils.enabled.
 */
inline fun <T> timedBlockIf(
    printTag: String,
    enabled: Boolean,
    block: () -> T,
): T {
    return if (enabled) {
        SharedInstance.run {
            val timer = this.timer
            val msgBuilder = this.msgBuilder
            val start = timer.now()
            block().also {
                val stop = timer.now()
                val costTime = stop - start
                val msg = msgBuilder(printTag, timer, costTime)
                LogUtils.debug("CTP", msg)
            }
        }
    } else block()
}

/**
 * Defaults are CostLogger as recorder, MillisTimeSource as timer, msgBuilderImpl as formatter and
 * NanosTimeSource as systemTimer.
 */
val SharedInstance.timeRecorder: CachedValueProvider get() = CostLogger
val SharedInstance.timer: TimeSpan get() = MillisTimeSource
val SharedInstance.msgBuilder: (caller: String, timer: TimeSpan, costTime: Long) -> String get() = msgBuilderImpl
val SharedInstance.systemTimer: TimeSpan get() = NanosTimeSource

/**
 * 使用默认计时器的耗时统计函数
 */
inline fun <T> logTimed(
    logTag: String,
    caller: String,
    logStart: Boolean = false,
    block: () -> T
): T {
    return SharedInstance.run {
        val timer = this.timer
        val msgBuilder = this.msgBuilder
        val startNanos = timer.now()

        // The start line is logged after the first timer read, so its own logging cost is counted
        // in the measured time.
        if (logStart) LogUtils.debug(logTag, "$caller::start")
        val result = block()

        val endNanos = timer.now()
        val costNanos = endNanos - startNanos
        val msg = msgBuilder(caller, timer, costNanos)
        LogUtils.debug(logTag, msg)
        result
    }
}


/**
 * 使用 systemTimer 的耗时统计函数
 */
inline fun <T> logTimedSystem(
    logTag: String,
    caller: String,
    logStart: Boolean = false,
    block: () -> T
): T {
    // Identical to logTimed except that it reads systemTimer, so the cost is measured and rendered
    // by that TimeSpan.
    return SharedInstance.run {
        val timer = this.systemTimer
        val msgBuilder = this.msgBuilder
        val startNanos = timer.now()

        if (logStart) LogUtils.debug(logTag, "$caller::start")
        val result = block()

        val endNanos = timer.now()
        val costNanos = endNanos - startNanos
        val msg = msgBuilder(caller, timer, costNanos)
        LogUtils.debug(logTag, msg)
        result
    }
}

/**
 * 通用耗时统计函数，支持自定义计时器和消息构造
 */
inline fun <T> logTimedWith(
    logTag: String,
    caller: String,
    timer: TimeSpan,
    logStart: Boolean = false,
    msgBuilder: (caller: String, timer: TimeSpan, costTime: Long) -> String,
    block: () -> T
): T {
    // If block throws, nothing is logged, because the end read and the log call only run after a
    // normal return; the same holds for every helper here.
    val startNanos = timer.now()

    if (logStart) LogUtils.debug(logTag, "$caller::start")
    val result = block()

    val costNanos = timer.now() - startNanos
    val msg = msgBuilder(caller, timer, costNanos)
    LogUtils.debug(logTag, msg)
    return result
}
