package cn.mellator.libs.appstats

/**
 * One confirmed row, with confirmedAt being the tick passed to confirm.
 */
data class ReportHistory(
    val eventId: Long,
    val event: ActiveEvent,
    val confirmedAt: Long
)
