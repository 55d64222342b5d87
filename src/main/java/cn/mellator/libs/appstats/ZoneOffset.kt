/*
 * Turns an epoch-millis instant into a day key under UTC, a fixed offset of up to 18 hours either
 * way, or the device's default zone.
 */
package cn.mellator.libs.appstats

import java.util.Calendar
import java.util.TimeZone

sealed class ZoneOffset {
    object Utc : ZoneOffset()

    object Local : ZoneOffset()

    data class FixedOffset(val offsetMinutes: Int) : ZoneOffset() {
        init {
            require(offsetMinutes in -18 * 60..18 * 60)
        }
    }

    private fun epochDay(value: Long): Long {
        val day = value / 86_400_000L
        // Floors rather than truncates: -1 ms gives quotient 0 and remainder -1, so day -1, the
        // day before the epoch.
        return if (value % 86_400_000L < 0L) day - 1L else day
    }

    fun formatDay(millis: Long): String {
        return when (this) {
            Utc -> epochDay(millis).toString()
            is FixedOffset -> epochDay(millis + offsetMinutes * 60_000L).toString()
            // Local keys are era:year:day-of-year strings, not epoch-day numbers, so they never
            // match keys from the other kinds.
            Local -> {
                val calendar =
                    Calendar.getInstance(TimeZone.getDefault()).apply {
                        timeInMillis = millis
                    }
                "${
                    calendar.get(Calendar.ERA)
                }:${
                    calendar.get(Calendar.YEAR)
                }:${
                    calendar.get(Calendar.DAY_OF_YEAR)
                }"
            }
        }
    }
}
