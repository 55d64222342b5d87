package cn.mellator.libs.appstats

/**
 * One pending row; attempts is the stored retry count, capped at 30 by recordRetry.
 */
internal data class PendingEvent(
    val id: Long,
    val event: ActiveEvent,
    val attempts: Int
)
