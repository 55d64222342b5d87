/*
 * Formats milliseconds as zero-padded hours:minutes:seconds; hours wrap at 24, so 90061000 gives
 * "01:01:01".
 */
package com.quamedex.tpms.utils

import java.util.Locale

fun formatDuration(millis: Long): String {
    val seconds = (millis / 1000) % 60
    val minutes = (millis / 60000) % 60
    val hours = (millis / 3600000) % 24
    return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds)
}
