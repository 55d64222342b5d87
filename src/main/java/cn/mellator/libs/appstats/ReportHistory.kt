package cn.mellator.libs.appstats

/**
 * One confirmed row, with confirmedAt being the tick passed to confirmEvents.
 */
internal data class ReportHistory(
    val eventId: Long,
    val event: ActiveEvent,
    val confirmedAt: Long
)
