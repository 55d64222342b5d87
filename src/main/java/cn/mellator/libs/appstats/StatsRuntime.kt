/*
 * Serializes event recording, upload flushes and history reads through one unlimited channel that
 * a single worker coroutine drains on the IO dispatcher. record stamps each call with monotonic
 * time and queues a block that resolves wall time through the TimeResolver, inserts the event into
 * SqliteEventStore, then asks the UploadEngine to flush. The runtime also acts as the engine's
 * StatsScheduler, so delayed and report work comes back through scheduleDelayed, schedule and the
 * queue. shutdown sets the closed flag and closes the channel; the worker still runs queued
 * blocks, then stops the uploader, shuts down the recorder, closes storage and cancels the scope.
 */
package cn.mellator.libs.appstats

import android.content.Context
import android.os.Build
import android.os.SystemClock
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Active runtime owns event recording, persistence, upload and shutdown.
 */
internal class StatsRuntime(
    context: Context,
    private val config: StatsConfig,
    networkFactory: (onChanged: () -> Unit) -> ConnectionMonitor = { onChanged ->
        ConnectivityMonitor(context, onChanged)
    },
) : StatsScheduler {
    // Once set by shutdown, new records, queued work and delayed scheduling are refused, and both
    // online lambdas report offline.
    private val closed = AtomicBoolean(false)
    private val contextPackage: String = context.packageName
    // Incremented before the closed check, so rejected calls also get a number to tie their log
    // lines together.
    private val eventCounter = AtomicLong()
    // SupervisorJob keeps a failed delayed or report job from cancelling the worker or its
    // siblings.
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // With unlimited capacity, trySend fails only after the channel is closed, never because it is
    // full.
    private val eventQueue =
        Channel<suspend () -> Unit>(Channel.UNLIMITED)
    private val storage =
        SqliteEventStore(context)
    private val network =
        networkFactory {
            onNetworkChanged()
        }
    private val recorder =
        TimeResolver(
            context = context,
            config = config,
            online = { isNetworkConnected() && !closed.get() },
            parentScope = scope,
        )
    // The uploader receives this runtime as its queue, so its scheduled work runs through
    // schedule, scheduleDelayed and onStart below.
    private val uploader =
        UploadEngine(
            store = storage,
            config = config,
            queue = this,
            now = { recorder.currentSample().millis },
            online = { isNetworkConnected() && !closed.get() },
            monitoring = { network.isConnected },
        )
    // Declared last so every field the loop reads is assigned before the coroutine can start on an
    // IO thread.
    private val worker =
        scope.launch {
            var failure: Throwable? = null
            try {
                // The loop ends normally only when shutdown has closed the channel and every block
                // already in it has run.
                for (block in eventQueue) {
                    guarded(block)
                }
            } catch (throwable: Throwable) {
                failure = throwable
            }
            // Release resources once the queue is drained or the loop failed.
            uploader.stop()
            recorder.shutdown()
            // The finally block cancels the scope, which stops pending delayed and report jobs
            // even if closing storage throws.
            try {
                storage.close()
            } finally {
                scope.cancel()
            }
            // Rethrown only after cleanup, so a loop failure still releases every resource.
            failure?.let { throw it }
        }

    override fun onStart(action: () -> Unit) {
        enqueue { action() }
    }

    override fun scheduleDelayed(
        delayMillis: Long,
        action: () -> Unit,
    ): Cancellable {
        // After shutdown, the caller gets a Cancellable that does nothing, and no job is started.
        if (closed.get()) return Cancellable {}
        val delayedJob =
            scope.launch {
                delay(delayMillis)
                // When the delay ends, the action goes through the queue, so it runs on the worker
                // after recorder.stop; enqueue drops it if the runtime closed during the delay.
                onStart {
                    recorder.stop()
                    action()
                }
            }
        return Cancellable { delayedJob.cancel() }
    }

    override fun schedule(
        reporter: StatsListener,
        events: List<ActiveEvent>,
        onCancelled: () -> Unit,
        callback: (DeliveryState) -> Unit,
    ): Cancellable {
        val reportJob =
            scope.launch {
                // When offline or closed, the reporter is never called, and Sending is reported
                // just as on timeout or error.
                if (!isNetworkConnected() || closed.get()) {
                    callback(DeliveryState.Sending)
                    return@launch
                }
                val result =
                    try {
                        withTimeout(30_000L) {
                            reporter.reportSuspending(events)
                        }
                    } catch (exception: TimeoutCancellationException) {
                        config.log("report_transport_timeout")
                        DeliveryState.Sending
                    } catch (exception: CancellationException) {
                        // On a real cancellation (Cancellable.cancel or scope cancel), onCancelled
                        // runs instead of callback, and the exception is rethrown to end the job.
                        onCancelled()
                        throw exception
                    } catch (exception: Exception) {
                        config.log("report_transport_exception")
                        DeliveryState.Sending
                    }
                // The callback runs on this IO job, not on the worker, so it is not serialized
                // with queued blocks.
                callback(result)
            }
        return Cancellable { reportJob.cancel() }
    }

    private fun isNetworkConnected(): Boolean {
        return network.state == ConnectionState.CONNECTED
    }

    private fun enqueue(block: suspend () -> Unit) {
        if (closed.get()) return
        // The trySend result is ignored; a block sent after close is silently dropped.
        eventQueue.trySend(block)
    }

    private suspend fun guarded(block: suspend () -> Unit) {
        try {
            block()
        } catch (throwable: CancellationException) {
            throw throwable
        } catch (exception: Exception) {
            // Any ordinary failure is logged, and a flush is retried after 30 seconds through
            // scheduleDelayed, so the worker loop keeps going; a cancellation is rethrown and ends
            // the loop.
            config.log("stats_storage_or_runtime_error")
            scheduleDelayed(30_000L) { uploader.flush() }
        }
    }

    private fun onNetworkChanged() {
        config.log("network_changed state=${network.state}")
        // Called from the connection monitor's callback; the flush goes through the queue, so it
        // runs in order with pending records.
        recorder.stop()
        onStart {
            uploader.flush()
        }
    }

    /**
     * 记录一次事件。
     *
     * @param cid 事件 ID
     * @param uid 用户 ID
     * @param platForm 事件平台标识
     */
    fun record(
        cid: String,
        uid: String?,
        platForm: String = Build.MODEL ?: "",
    ) {
        val recordId = eventCounter.incrementAndGet()
        if (closed.get()) {
            config.log("record_rejected record=$recordId reason=closed")
            return
        }
        config.log("record_requested record=$recordId")
        if (cid.isBlank()) {
            config.log("record_missing_cid record=$recordId")
            return
        }
        // Taken when the call is made, because the queued block may run much later.
        val monotonicCapturedAt = SystemClock.elapsedRealtime()
        enqueue {
            config.log("record_processing record=$recordId")
            val capturedAt = recorder.now()
            // Backdates the resolved time by the time spent in the queue; if the call happened at
            // elapsed 10_000, the block runs at 10_250 and capturedAt.millis is 5_000_250, then
            // statDate is 5_000_000.
            val statDate = capturedAt.millis - (SystemClock.elapsedRealtime() - monotonicCapturedAt)
            storage.markPolled(capturedAt.millis)
            val statDay = config.dayPolicy.formatDay(statDate)
            config.log(
                "record_time_resolved record=$recordId statDate=$statDate " +
                    "timeSource=${capturedAt.source} endpoint=${UrlSanitizer.sanitize(capturedAt.endpoint)} day=$statDay",
            )
            val eventId =
                try {
                    storage.insertEvent(
                        event =
                            ActiveEvent(
                                appPackageName = config.appPackage ?: contextPackage,
                                cidOrId = cid,
                                uidName = uid?.takeIf { it.isNotBlank() },
                                sourceName = config.source,
                                statDateMillis = statDate,
                                timeSourceName = capturedAt.source,
                                timeSourceEndpointName = capturedAt.endpoint,
                                platFormName = platForm,
                            ),
                        day = statDay,
                        timeSource = capturedAt.source,
                    )
                } catch (exception: Exception) {
                    config.log("record_persist_failed record=$recordId")
                    // Rethrown so guarded logs the error and schedules the delayed retry flush.
                    throw exception
                }
            // A null id from insertEvent is logged as a duplicate for that day; flush still runs
            // either way.
            if (eventId == null) {
                config.log("record_deduplicated record=$recordId day=$statDay")
            } else {
                config.log("record_persisted record=$recordId eventId=$eventId")
            }
            uploader.flush()
        }
    }

    /**
     * 启动运行时。
     */
    fun start() {
        // Monitoring starts before the first block is queued, so the logged state and the online
        // lambdas see the monitor already running.
        network.start()
        config.log("stats_initialized network=${network.state} monitoring=${network.isConnected}")
        onStart {
            recorder.start()
            uploader.flush()
        }
    }

    /**
     * 关闭运行时。
     */
    fun shutdown() {
        // compareAndSet makes repeated or concurrent shutdown calls no-ops after the first.
        if (!closed.compareAndSet(false, true)) return
        config.log("stats_shutdown_requested")
        network.close()
        recorder.stop()
        // Closing rather than cancelling lets the worker finish blocks already queued before it
        // cleans up.
        eventQueue.close()
    }

    /**
     * 手动触发一次上报。
     */
    fun flush() {
        onStart {
            config.log("flush_requested trigger=host")
            uploader.flush(
                resume = true,
            )
        }
    }

    /**
     * 获取已上报的历史记录。
     */
    suspend fun getReportHistory(): List<ReportHistory> {
        val history = CompletableDeferred<List<ReportHistory>>()
        // If the worker finishes before the queued block runs, this handler fails the deferred, so
        // await cannot hang; the handler runs at once if the worker is already complete.
        val workerCompletion =
            worker.invokeOnCompletion {
                history.completeExceptionally(IllegalStateException("AppLaunchStats is closed"))
            }
        try {
            // Throws IllegalStateException when the runtime is already closed or the channel
            // refuses the block.
            check(
                !closed.get() &&
                    eventQueue.trySend {
                        // Checked again inside the block because queued blocks still run after
                        // shutdown has closed the channel.
                        if (closed.get()) {
                            history.completeExceptionally(IllegalStateException("AppLaunchStats is closed"))
                        } else {
                            try {
                                history.complete(storage.loadConfirmed(recorder.currentSample().millis))
                            } catch (exception: Exception) {
                                history.completeExceptionally(exception)
                            }
                        }
                    }.isSuccess,
            ) { "AppLaunchStats is closed" }
            return history.await()
        } finally {
            // Removes the completion handler on every exit path, including a failed check or an
            // exception from await.
            workerCompletion.dispose()
        }
    }

    internal suspend fun awaitCompletion() {
        // Returns only after the worker has drained the queue and released its resources, or has
        // failed.
        worker.join()
    }
}
