/*
 * Returns the current wall-clock time as a TimeSample. A host-supplied provider wins first; after
 * that comes a network anchor advanced by the monotonic elapsed clock, then a fallback or GPS fix,
 * and last the system clock. start launches a background sync that tries each NTP server and then
 * each HTTPS URL, keeping the first success as the anchor. nextSyncElapsed throttles launches:
 * five minutes after a launch and six hours after a success. Blocking socket and HTTP calls run on
 * a two-thread daemon pool, each under a two-second coroutine timeout, and shutdown cancels both
 * the scope and the pool.
 */
package cn.mellator.libs.appstats

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.SystemClock
import java.io.DataInputStream
import java.io.FileInputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * When fallbackSource is supplied it replaces the GPS fallback entirely, even when it returns
 * null. parentScope's Job becomes the parent of the internal SupervisorJob, so cancelling the
 * parent also cancels syncs.
 */
internal class TimeResolver(
    private val context: Context,
    private val config: StatsConfig,
    private val ntpOverride: ((String) -> Long)? = null,
    private val httpsOverride: ((String) -> Long)? = null,
    private val fallbackSource: (() -> TimeSample?)? = null,
    private val online: () -> Boolean = {
        ConnectivityMonitor(context) {}.state == ConnectionState.CONNECTED
    },
    parentScope: CoroutineScope? = null
) {

    // Pairs a sample with the elapsedRealtime at capture. For example, a sample of 1_000_000 taken
    // at elapsed 500 and read at elapsed 2_500 yields 1_002_000.
    private data class Anchor(val sample: TimeSample, val elapsed: Long)

    private val scope = CoroutineScope(
        Dispatchers.IO + SupervisorJob(parentScope?.coroutineContext?.get(Job))
    )
    // With zero core threads, a SynchronousQueue and a maximum of two threads, nothing queues. A
    // third concurrent submit is rejected, which sampleWithTimeout turns into null.
    private val executor = ThreadPoolExecutor(
        0, 2, 30L, TimeUnit.SECONDS,
        SynchronousQueue(),
        ::newDaemonThread
    )
    // Volatile so that readers on any thread see the anchor written by the sync coroutine without
    // taking the lock.
    @Volatile private var anchor: Anchor? = null
    private var syncJob: Job? = null
    // Measured in elapsedRealtime milliseconds; 0 lets the next start sync immediately.
    private var nextSyncElapsed = 0L
    // Only the first now call with no anchor waits for the sync; later calls return at once.
    private var startPending = true

    fun shutdown() {
        scope.cancel()
        executor.shutdownNow()
    }

    suspend fun now(): TimeSample {
        configuredSample()?.let { return it }
        val state = online()
        if (!state) return currentSample()
        start()
        if (startPending && anchor == null) {
            startPending = false
            // syncJob is read under the same monitor that start and stop use to replace it.
            val job = synchronized(this@TimeResolver) { syncJob }
            // Waits at most eight seconds, so the first caller gets network time when it arrives
            // quickly and the system clock or fallback otherwise.
            withTimeoutOrNull(8_000L) {
                job?.join()
            }
        }
        return currentSample()
    }

    internal fun currentSample(): TimeSample {
        configuredSample()?.let { return it }
        val current = anchor
        if (current != null) {
            val elapsed = SystemClock.elapsedRealtime() - current.elapsed
            return TimeSample(current.sample.millis + elapsed, current.sample.source, current.sample.endpoint)
        }
        // When no fallbackSource is given, the GPS fix is used instead.
        val fallback = fallbackSource?.invoke() ?: if (fallbackSource == null) lastKnownLocationSample() else null
        return fallback ?: TimeSample(System.currentTimeMillis(), "system")
    }

    // When online, this only calls start. When offline, it cancels any sync and clears the
    // throttle if a running sync was interrupted or no anchor exists, so reconnecting syncs right
    // away.
    @Synchronized fun stop() {
        if (!online()) {
            val job = syncJob
            val had = job?.isActive == true
            syncJob?.cancel()
            syncJob = null
            if (had || anchor == null) nextSyncElapsed = 0L
        } else {
            start()
        }
    }

    @Synchronized fun start() {
        if (!online() || configuredSample() != null) return
        val elapsed = SystemClock.elapsedRealtime()
        val active = syncJob
        // Skips while a previous job is still running or the throttle window is open.
        if ((active?.isCompleted != true && active != null) || elapsed < nextSyncElapsed) return
        // Set before launching, so a failing attempt still blocks retries for five minutes; a
        // success extends this to six hours at the later assignment.
        nextSyncElapsed = elapsed + 5 * 60_000L
        syncJob = scope.launch(start = CoroutineStart.LAZY) {
            // This eight-second cap covers every endpoint together, so with two seconds per
            // attempt the later endpoints in the lists may never be tried.
            val sample = withTimeoutOrNull(8_000L) { fetchNetworkTime() }
            if (sample != null) {
                anchor = Anchor(sample, SystemClock.elapsedRealtime())
                synchronized(this@TimeResolver) { nextSyncElapsed = SystemClock.elapsedRealtime() + 6 * 60 * 60_000L }
                config.log(
                    "clock_network_ready timeSource=${sample.source} endpoint=${UrlSanitizer.sanitize(sample.endpoint)} timestamp=${sample.millis}"
                )
            } else {
                config.log("clock_network_unavailable")
            }
        }.also(Job::start)
    }

    // Each endpoint's failure is logged, and the first non-null sample returns at once; null means
    // every NTP server and HTTPS URL failed.
    private suspend fun fetchNetworkTime(): TimeSample? {
        for (host in config.ntpServers) {
            config.log("clock_attempt timeSource=ntp endpoint=${UrlSanitizer.sanitize(host)}")
            val fetched = sampleWithTimeout {
                TimeSample(ntpOverride?.invoke(host) ?: queryNtp(host), "ntp", host)
            }
            if (fetched == null) config.log("clock_attempt_failed timeSource=ntp endpoint=${UrlSanitizer.sanitize(host)}")
            if (fetched != null) return fetched
        }
        for (url in config.httpsTimeUrls) {
            config.log("clock_attempt timeSource=https endpoint=${UrlSanitizer.sanitize(url)}")
            val fetched = sampleWithTimeout {
                TimeSample(httpsOverride?.invoke(url) ?: queryHttpsDate(url), "https", url)
            }
            if (fetched == null) config.log("clock_attempt_failed timeSource=https endpoint=${UrlSanitizer.sanitize(url)}")
            if (fetched != null) return fetched
        }
        return null
    }

    // Returns null when offline (checked before submitting and again on the worker), when the
    // sample throws, after two seconds, or when the pool rejects the task. The sampled flag
    // ensures the continuation is resumed at most once across the worker, cancellation and
    // rejection paths.
    private suspend fun sampleWithTimeout(
        sample: () -> TimeSample
    ): TimeSample? = if (!online()) null else withTimeoutOrNull(2_000L) {
        suspendCancellableCoroutine<TimeSample?> { continuation ->
            val sampled = AtomicBoolean(false)
            try {
                val future = executor.submit(Runnable {
                    val result = try {
                        if (online()) sample() else null
                    } catch (_: Exception) {
                        null
                    }
                    if (sampled.compareAndSet(false, true)) continuation.resume(result)
                })
                // On timeout, marking sampled drops a late worker result, and cancel(true)
                // interrupts the worker thread.
                continuation.invokeOnCancellation {
                    sampled.set(true)
                    future.cancel(true)
                }
            } catch (_: RejectedExecutionException) {
                if (sampled.compareAndSet(false, true)) continuation.resume(null)
            }
        }
    }

    // Each failed require throws, and sampleWithTimeout turns that into null. Half the measured
    // duration is added as a one-way latency estimate: a Date of D with 300 ms elapsed gives D +
    // 150.
    private fun queryHttpsDate(url: String): Long {
        val connection = URL(url).openConnection() as HttpsURLConnection
        return try {
            connection.connectTimeout = 2_000
            connection.readTimeout = 2_000
            connection.instanceFollowRedirects = false
            connection.useCaches = false
            connection.requestMethod = "HEAD"
            connection.setRequestProperty("Cache-Control", "no-cache")
            // Timing starts before responseCode because that call is what sends the request.
            val requestStarted = SystemClock.elapsedRealtime()
            require(connection.responseCode in 200..399)
            val serverTime = connection.getHeaderFieldDate("Date", -1L).also { require(it > 0L) }
            // Rejects responses whose Age header is positive, since their Date may be stale.
            require(connection.getHeaderLong("Age") <= 0L)
            val latency = (SystemClock.elapsedRealtime() - requestStarted) / 2
            serverTime + latency
        } finally {
            connection.disconnect()
        }
    }

    // A missing or non-numeric header counts as 0.
    private fun HttpsURLConnection.getHeaderLong(name: String): Long =
        getHeaderField(name)?.toLongOrNull() ?: 0L

    // Age is the current elapsed time minus the fix's elapsed time in milliseconds. A fix with a
    // positive time and an age within 0 to 120 seconds is accepted: a fix at time T taken 30_000
    // ms ago gives T + 30_000. Any exception yields null.
    @SuppressLint("MissingPermission")
    private fun lastKnownLocationSample(): TimeSample? = try {
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) null
        else {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            val location = manager?.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            val age = location?.let { SystemClock.elapsedRealtime() - it.elapsedRealtimeNanos / 1_000_000 } ?: -1L
            if (location == null || age !in 0L..120_000L || location.time <= 0L) null
            else TimeSample(location.time + age, "gps")
        }
    } catch (_: Exception) {
        null
    }

    private fun queryNtp(host: String): Long {
        val packet = ByteArray(48)
        // LI 0, version 4, mode 3 (client)
        packet[0] = 0x23
        val sentAt = System.currentTimeMillis()
        NtpPacket.writeTimestamp(packet, 40, sentAt)
        // Four random bytes replace the low part of the transmit timestamp, making the saved
        // originate bytes harder to predict.
        val nonce = ByteArray(4)
        DataInputStream(FileInputStream("/dev/urandom")).use { it.readFully(nonce) }
        nonce.copyInto(packet, 44)
        // The exact request timestamp bytes are kept and passed to NtpPacket.parseResponse along
        // with the measured round trip.
        val originate = packet.copyOfRange(40, 48)
        val address = InetAddress.getByName(host)
        return DatagramSocket().use { socket ->
            socket.soTimeout = 2_000
            // Connecting fixes the peer address, and the two-second soTimeout makes receive throw
            // instead of blocking.
            socket.connect(address, 123)
            val requestStarted = SystemClock.elapsedRealtime()
            socket.send(DatagramPacket(packet, packet.size))
            val response = DatagramPacket(ByteArray(512), 512)
            socket.receive(response)
            val rtt = SystemClock.elapsedRealtime() - requestStarted
            NtpPacket.parseResponse(response.data, response.length, originate, rtt)
        }
    }

    // The host's timeProvider overrides every other source. Non-positive values and exceptions
    // yield null, while cancellation is rethrown so coroutine cancellation still propagates.
    private fun configuredSample(): TimeSample? =
        try {
            config.timeProvider?.invoke()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }?.takeIf { it > 0L }?.let { TimeSample(it, "host") }

    // Daemon threads keep a stuck socket call from holding the process open.
    private fun newDaemonThread(runnable: Runnable): Thread =
        Thread(runnable, "stats-time-request").apply { isDaemon = true }
}
