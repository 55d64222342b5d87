/*
 * Sends due events from StatsDao in batches, with at most one batch in flight. flush picks due
 * events and numbers the batch in activeBatch. It arms a 30 s timeout and hands the events to the
 * reporter through queue.schedule. Results and cancellation come back through queue.onStart and
 * only take effect while their batch number still matches activeBatch. handleResponse confirms,
 * defers or schedules a backoff retry, then queues another flush. stop is final: flush returns at
 * once afterwards and callbacks are ignored.
 */
package cn.mellator.libs.appstats

import java.util.Random
import java.util.concurrent.CancellationException
import kotlin.math.min

internal class UploadEngine(
    private val store: StatsDao,
    private val config: StatsConfig,
    private val queue: StatsScheduler,
    private val now: () -> Long,
    private val online: () -> Boolean,
    private val random: Random = Random(),
    private val monitoring: () -> Boolean = { true },
) {
    private var activeBatch: Long? = null
    private var batchSeq = 0L

    private var pollHandle: Cancellable? = null
    private var timeoutHandle: Cancellable? = null
    private var sendHandle: Cancellable? = null
    private var stopped: Boolean = false
    // Carries a resume request made while a batch was in flight into the flush that follows its
    // response.
    private var resumePending: Boolean = false
    private var batchStartNanos = 0L
    private var eventIds = ""

    fun flush(resume: Boolean = false) {
        if (stopped) return

        if (resume) {
            config.log("report_resume_requested")
            store.setDeferred(false)
            store.clearCooldown()
            // The store flags are cleared at once, but the resume flush itself waits for the
            // in-flight batch.
            if (activeBatch != null) resumePending = true
        }

        // 防止在请求执行时又触发新的请求
        if (activeBatch != null) {
            config.log("report_waiting_inflight batch=$activeBatch")
            return
        }

        pollHandle?.cancel(); pollHandle = null

        val now = this.now()
        store.markPolled(now)

        // Without monitoring, a 30 s poll is armed whenever a retry time exists, so it survives
        // the early returns below.
        if (!monitoring() && store.nextAttemptAt() != null) {
            config.log("network_poll_scheduled delayMs=30000")
            pollHandle = queue.scheduleDelayed(30_000L) { flush() }
        }

        if (store.isHostActionRequired()) {
            config.log("report_paused reason=host_action_required")
            return
        }
        if (!online()) {
            config.log("report_waiting_for_network")
            return
        }

        val due = store.dueEvents(now)
        if (due.isEmpty()) {
            val nextAt = store.nextAttemptAt()
            if (nextAt != null) {
                config.log("report_waiting_backoff nextAt=$nextAt")
                pollHandle?.cancel()
                val max = if (monitoring()) 21_600_000L else 30_000L
                // Example: a retry due in 90 s waits 90 s when monitoring but only 30 s when not;
                // an overdue retry runs after 1 ms.
                pollHandle = queue.scheduleDelayed((nextAt - now).coerceIn(1, max)) { flush() }
            }
            if (store.nextAttemptAt() == null) config.log("report_queue_empty")
            return
        }

        // Each batch gets a fresh number, so callbacks from earlier batches fail the activeBatch
        // match.
        val batch = ++batchSeq
        activeBatch = batch
        eventIds = due.joinToString(",") { it.idValue.toString() }
        batchStartNanos = System.nanoTime()
        config.log("report_started batch=$batch eventIds=[$eventIds] count=${due.size}")
        for (event in due) {
            config.log("report_event batch=$batch eventId=${event.idValue} statDate=${event.eventValue.statDateMillis} " +
                    "timeSource=${event.eventValue.timeSourceName} endpoint=${UrlSanitizer.sanitize(event.eventValue.timeSourceEndpointName)} attempt=${event.attemptCount + 1}")
        }

        // 当调度 上报，有可能在 reporter 回调前超时，
        // cancelBatch() 清除超时处理程序；迟到的回调直接忽略
        timeoutHandle = queue.scheduleDelayed(30_000L) {
            config.log("report_timeout batch=$batch eventIds=[$eventIds]")
            // A timeout counts as a retryable failure; if the real response arrives first,
            // activeBatch no longer matches and this is ignored.
            handleResponse(batch, due, DeliveryState.Sending)
        }
        try {
            sendHandle = queue.schedule(
                config.reporter,
                due.map { it.eventValue },
                { queue.onStart { cancelBatch(batch) } },
            	// 响应通过工作线程再分发
            	{ s -> queue.onStart { handleResponse(batch, due, s) } }
            )
        } catch (e: CancellationException) {
            // Unlike handleResponse, cancellation queues no further flush, so the events wait for
            // the next external flush.
            cancelBatch(batch)
        } catch (e: Exception) {
        	// 调度失败视为可重试失败
        	handleResponse(batch, due, DeliveryState.Sending)
        }
    }

    fun stop() {
        config.log("report_engine_stopped activeBatch=${activeBatch ?: "none"}")
        stopped = true; activeBatch = null
        pollHandle?.cancel(); timeoutHandle?.cancel(); sendHandle?.cancel()
    }

    // --------------------------------------------------------- PRIVATE HELPERS

    private fun cancelBatch(batch: Long) {
        if (activeBatch != batch) return
        config.log("report_cancelled batch=$batch eventIds=[$eventIds]")
        activeBatch = null; timeoutHandle?.cancel(); timeoutHandle = null
        pollHandle?.cancel(); pollHandle = null
        sendHandle?.cancel(); sendHandle = null
        // A pending resume is dropped with the cancelled batch.
        resumePending = false
    }

    private fun handleResponse(batch: Long, events: List<PendingEvent>, result: DeliveryState) {
        if (stopped || activeBatch != batch) {
            config.log("report_callback_ignored batch=$batch")
            return     // 已停止、已超时，或已开始新的请求
        }
        timeoutHandle?.cancel(); timeoutHandle = null
        sendHandle?.cancel(); sendHandle = null
        activeBatch = null

        val ids = events.map { it.idValue }
        val durationMs = (System.nanoTime() - batchStartNanos) / 1_000_000
        val detail = "batch=$batch eventIds=[${ids.joinToString(",")}]"
        config.log("report_response $detail result=${when (result) {
            DeliveryState.Idle -> "deferred"
            DeliveryState.Sent -> "success"
            DeliveryState.Sending -> "retryable_failure"
        }} durationMs=$durationMs")
        when (result) {
            // Sets the store's deferred flag, which only flush with resume clears.
            DeliveryState.Idle -> { store.setDeferred(true); config.log("report_deferred $detail") }
            DeliveryState.Sent -> {
                store.confirm(ids, now()) // 仅确认本批次已发送的事件
                config.log("report_success $detail confirmed=${ids.size}")
            }
            DeliveryState.Sending -> if (online()) {
                // The oldest attempt count sets the backoff for the whole batch.
                val attempt = events.maxOf { it.attemptCount }.coerceIn(0, 20)
                val backoff = min(21_600_000L, 30_000L * (1L shl attempt))
                // Example: attempt 2 gives 120000 ms plus up to 20% jitter, so below 144000 ms;
                // attempt 10 hits the 21600000 ms cap.
                val delay = min(21_600_000L, backoff + (backoff * random.nextDouble() * 0.2).toLong())
                val next = now() + delay
                store.scheduleRetry(ids, next)
                config.log("report_retry_scheduled $detail attempt=${attempt + 1} delayMs=$delay nextAt=$next")
            } else {
                // Offline failures record no retry time, so the events keep their earlier
                // schedule.
                config.log("report_waiting_for_network $detail")
            }
        }
        // 在工作线程上继续下一轮上报，并带上待处理的恢复请求
        val runResume = resumePending; resumePending = false
        queue.onStart { flush(runResume) }
    }

}
