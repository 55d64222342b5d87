/*
 * Holds an hour and a minute as an immutable value with field-wise equality and conversion to a
 * total minute count. toString formats both fields through DimensionKt.toTwoDigitsString joined by
 * a colon. No range is checked, so values such as 25 and 70 are stored and used as given.
 */
package time;

import cn.mellator.app.basic.extension.DimensionKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ClockTime {

    private final int hour;

    private final int minute;

    public ClockTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public final int getHour() {
        return hour;
    }

    public final int getMinute() {
        return minute;
    }

    @NotNull
    public final ClockTime copy(int hour, int minute) {
        return new ClockTime(hour, minute);
    }

    // Calls copy with defaults: bit 0 of mask keeps the hour, bit 1 keeps the minute.
    public static ClockTime copy$default(ClockTime time, int hour, int minute, int mask, Object obj) {
        // A set bit keeps the current field: mask 1 with minute 45 applied to (9, 30) keeps hour 9
        // and gives (9, 45).
        return time.copy(
                (mask & 1) != 0 ? time.hour : hour,
                (mask & 2) != 0 ? time.minute : minute);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof ClockTime)) return false;
        ClockTime ct = (ClockTime) other;
        return hour == ct.hour && minute == ct.minute;
    }

    @Override
    public int hashCode() {
        // Combines as 31 * hour + minute, so 9:30 hashes to 309, consistent with equals.
        int result = hour;
        result = 31 * result + minute;
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return DimensionKt.toTwoDigitsString(hour) + ":" + DimensionKt.toTwoDigitsString(minute);
    }

    public int getHourOfDay() {
        return hour;
    }

    public int getMinuteOfHour() {
        return minute;
    }

    public int totalMinutes() {
        // For example, 9:30 gives 570; out-of-range inputs are not wrapped, so hour 25 with minute
        // 0 gives 1500.
        return hour * 60 + minute;
    }
}
