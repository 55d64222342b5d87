/*
 * Nanosecond counterpart of the millisecond source, reading elapsedRealtimeNanos and printing each
 * duration split into ms, us and ns parts.
 */
package cn.mellator.app.basic.util

import android.os.SystemClock

/**
 * 纳秒单位的时间源
 */
internal object NanosTimeSource : TimeSpan {
    private val interval = 10_000_000L

    override val startTime: Long
        get() = interval

    override fun now(): Long =
        SystemClock.elapsedRealtimeNanos()

    override fun appendDuration(sb: StringBuilder, duration: Long) {
        // Splits the duration into whole parts: 12,345,678 ns gives 12 ms, 345 us and 678 ns.
        val millis = duration.div(1_000_000)
        val micros = duration.rem(1_000_000).div(1_000)
        val nanos = duration.rem(1_000_000).rem(1_000)
        sb.append(millis).append("ms ")
            .append(micros).append("us ")
            .append(nanos).append("ns")
    }
}
