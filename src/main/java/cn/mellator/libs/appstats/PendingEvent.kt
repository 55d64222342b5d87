package cn.mellator.libs.appstats

/**
 * One pending row; attemptCount is the stored retry count, capped at 30 by scheduleRetry.
 */
internal data class PendingEvent(
    val idValue: Long,
    val eventValue: ActiveEvent,
    val attemptCount: Int
)
