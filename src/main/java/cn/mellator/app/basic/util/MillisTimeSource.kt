/*
 * Supplies readings from the elapsed-realtime clock in milliseconds and prints a duration as a
 * plain count, so 42 becomes "42 ms".
 */
package cn.mellator.app.basic.util

import android.os.SystemClock

/**
 * 毫秒单位的时间源
 */
internal object MillisTimeSource : TimeSpan {
    /**
     * 10 here is the same 10 ms that the nanosecond source expresses as 10,000,000.
     */
    private val interval = 10L

    override val startTime: Long
        get() = interval

    override fun now(): Long =
        SystemClock.elapsedRealtime()

    override fun appendDuration(sb: StringBuilder, duration: Long) {
        sb.append(duration)
            .append(" ms")
    }
}
