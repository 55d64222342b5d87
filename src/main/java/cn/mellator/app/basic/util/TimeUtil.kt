/*
 * Works out the current wall-clock time without relying on the device clock. It tries cached
 * network readings, then fresh HTTP and NTP queries, then the last GPS fix, and finally the system
 * clock. Each network reading is stored as epoch millis paired with the
 * SystemClock.elapsedRealtime at which it was taken, so pickBestTime can later move it forward by
 * the monotonic time since. getNowRealTime drives the chain and runs the HTTP and NTP queries in
 * parallel, each walking its server list in order until one answers. The stored readings live in
 * this singleton and are shared by every caller.
 */
package cn.mellator.app.basic.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.os.SystemClock
import cn.mellator.app.basic.extension.checkPermission
import com.quamedex.bases.net.SslUtils
import com.quamedex.bases.net.Tls12SocketFactory
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.network.awaitNetworkAvailable
import com.quamedex.tpms.network.ntp.NtpClient
import com.quamedex.tpms.utils.LocalizedResources
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object TimeUtil {

    /**
     * 时间服务器地址
     */
    val timeServerUrls: Array<String> =
        if (LocalizedResources.isNotSystemReady()) arrayOf(
            "https://www.baidu.com",
            "http://quan.suning.com/getSysTime.do",
            "https://www.time-source-a.example"
        ) else arrayOf(
            "https://google.com/",
            "https://www.time-source-b.example",
            "https://www.baidu.com",
            "http://quan.suning.com/getSysTime.do",
        )

    var serverOffsetMillis = 0L
        private set
    /**
     * Last HTTP Date-header reading in epoch millis; 0 means no reading yet, and pickBestTime
     * treats it as absent.
     */
    val serverTimeMillis = AtomicLong(0L)

    /**
     * Monotonic clock value paired with serverTimeMillis, so the reading can be aged without using
     * the wall clock.
     */
    @Volatile
    var serverElapsedRealtime: Long? = null

    /**
     * Stores the reading before its timestamp; pickBestTime uses the reading only when the value
     * is non-zero and the timestamp is non-null.
     */
    fun setServerTime(serverTime: Long) {
        serverTimeMillis.set(serverTime)
        serverElapsedRealtime = SystemClock.elapsedRealtime()
    }

    var ntpOffsetMillis = 0L
        private set
    /**
     * NTP counterpart of serverTimeMillis, with the same 0-means-absent rule and its own
     * elapsed-time pair below.
     */
    val ntpTimeMillis = AtomicLong(0L)

    @Volatile
    var ntpElapsedRealtime: Long? = null

    fun setNtpTime(ntpTime: Long) {
        ntpTimeMillis.set(ntpTime)
        ntpElapsedRealtime = SystemClock.elapsedRealtime()
    }

    /**
     * Reads the last known fix of the "gps" provider rather than asking for a new one. It needs
     * both fine and coarse location permission, and returns null without them or without a
     * location manager.
     */
    @SuppressLint("MissingPermission")
    suspend fun awaitGetGPSTime(context: Context, timeoutMillis: Long): Long? =
        withTimeoutOrNull(timeoutMillis) {
            val manager =
                context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            val gps = manager?.allProviders?.contains("gps") ?: false

            val gpsAuth =
                context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            if (gps && gpsAuth) {
                val location = manager?.getLastKnownLocation("gps")
                // A fix at exactly 0.0 latitude or longitude is rejected; location.time is the
                // fix's wall-clock time in millis.
                if (location != null && location.latitude != 0.0 && location.longitude != 0.0) {
                    val time = location.time
                    return@withTimeoutOrNull time
                }
            }

            return@withTimeoutOrNull null
        }

    suspend fun awaitGetNtpTime(tag: String, timeoutMillis: Long = 8000L): Pair<String, Date>? =
        withContext(Dispatchers.IO) {
            val timeServerUrls = if (LocalizedResources.isNotSystemReady()) arrayOf(
                "1.cn.pool.ntp.org",
                "time-a.nist.gov",
                "pool.ntp.org",
                "cn.pool.ntp.org",
            ) else arrayOf(
                "time-a.nist.gov",
                "time.google.com",
                "time.windows.com",
                "time.windows.com",
                "1.cn.pool.ntp.org"
            )
            // Splits the budget evenly across servers, with a floor of 1000 ms. For example, 8000
            // ms over four hosts gives 2000 ms each, and over five hosts 1600 ms; 2000 ms over
            // five would give 400 ms and is raised to 1000 ms.
            val timeout = Math.max(timeoutMillis / timeServerUrls.size, 1000)
            timeServerUrls.forEach {
                val date = awaitGetNtpTimeWithTimeout(tag, it, timeout)
                if (date != null) {
                    // Returns the host that answered together with its time, so callers can log
                    // the source.
                    return@withContext it to date
                }
            }
            return@withContext null
        }


    suspend fun awaitGetNtpTimeWithTimeout(
        tag: String,
        server: String,
        timeoutMillis: Long = 8000L,
    ): Date? =
        withContext(Dispatchers.IO) {
            try {
                val ntpClient = NtpClient()
                ntpClient.timeout = timeoutMillis.toInt()
                val timeInfo = ntpClient.requestTime(InetAddress.getByName(server))
                // Uses the transmit time from the reply. Any exception, including a failed host
                // lookup in getByName, is logged and turns into null.
                return@withContext Date(timeInfo.message.transmitTime.time)
            } catch (e: Exception) {
                LogUtils.error(
                    tag,
                    e,
                    "NTPUDPClient 获取NTP时间失败.. $server, connectTimeoutMillis=$timeoutMillis"
                )
            }
            return@withContext null
        }


    suspend fun awaitGetServerTime(tag: String, timeoutMillis: Long = 8000L): Date? =
        withContext(Dispatchers.IO) {
            // Uses the same even split with a 1000 ms floor; for example, 18000 ms over four URLs
            // gives 4500 ms per URL.
            val timeout = Math.max(timeoutMillis / timeServerUrls.size, 1000L)
            timeServerUrls.forEach {
                val date = awaitGetServerTimeWithTimeout(tag, it, timeout)
                if (date != null) {
                    return@withContext date
                }
            }
            return@withContext null
        }

    /**
     * Opens a connection only to read the response Date header; the body is never read. The
     * network work runs synchronously inside the suspend block, and a logged Throwable leaves the
     * result null.
     */
    @SuppressLint("TrustAllX509TrustManager")
    suspend fun fetchHttpServerTime(tag: String, url: String, timeoutMillis: Long = 8000L): Date? =
        suspendCancellableCoroutine { continuation ->
            var date: Date? = null
            var conn: HttpURLConnection? = null
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                conn = connection
                if (connection is HttpsURLConnection) {
                    // The device clock may be wrong here, so certificate validity dates cannot be relied on
                    connection.hostnameVerifier = SslUtils.createAllowAllHostnameVerifier()
                    val socketFactory = SslUtils.createTrustAllSocketFactory()
                    connection.sslSocketFactory = if (Build.VERSION.SDK_INT <= 19) Tls12SocketFactory(socketFactory) else socketFactory
                }
                conn.connectTimeout = timeoutMillis.toInt()
                // The read timeout equals the connect timeout, so one attempt may take up to twice
                // timeoutMillis.
                conn.readTimeout = conn.connectTimeout
                conn.connect()
                date = Date(conn.date)
            } catch (e: Throwable) {
                LogUtils.error(tag, e, "获取Server时间失败。$url")
            } finally {
                conn?.disconnect()
            }
            // Does not resume a caller that was already cancelled, for example by the surrounding
            // withTimeoutOrNull.
            if (continuation.isActive && !continuation.isCancelled) {
                continuation.resume(date)
            }
        }

    /**
     * Wraps fetchHttpServerTime in a coroutine timeout as long as its connection timeouts, and
     * yields null when that timeout expires.
     */
    suspend fun awaitGetServerTimeWithTimeout(
        tag: String,
        tarUrl: String,
        timeoutMillis: Long = 8000L
    ): Date? =
        withTimeoutOrNull(timeoutMillis) {
            LogUtils.debug(tag, "awaitGetServerTime tarUrl=$tarUrl, timeoutMillis:$timeoutMillis")
            return@withTimeoutOrNull fetchHttpServerTime(tag, tarUrl, timeoutMillis)
        }

    /**
     * Moves each stored reading forward to elapsedRealTime and returns the later of the two,
     * labelled "type-server" or "type-ntp"; a tie goes to server. For example, a server reading of
     * 1_000_000 taken at elapsed 5_000 and asked for at 8_000 gives 1_003_000. If there is no NTP
     * reading, that side is 0, so the server result wins. With neither reading, the result is
     * null.
     */
    fun pickBestTime(tag: String, type: String, elapsedRealTime: Long): Pair<String, Date>? {
        val serverTime =
            if (serverTimeMillis.get() != 0L && serverElapsedRealtime != null) serverTimeMillis.get() + (elapsedRealTime - serverElapsedRealtime!!) else 0
        val ntpTime =
            if (ntpTimeMillis.get() != 0L && ntpElapsedRealtime != null) ntpTimeMillis.get() + (elapsedRealTime - ntpElapsedRealtime!!) else 0
        val realtime = Math.max(serverTime, ntpTime)
        LogUtils.debug(
            tag, """$type:
            serverTime={$serverTime, dx:${elapsedRealTime - (serverElapsedRealtime ?: elapsedRealTime)}},
            ntpTime={$ntpTime, dx:${elapsedRealTime - (ntpElapsedRealtime ?: elapsedRealTime)}}
        """.trimIndent()
        )
        return if (realtime > 0) "$type-${if (serverTime == realtime) "server" else "ntp"}" to Date(
            realtime
        ) else null
    }

    /**
     * 网络时间，GPS，系统时间兜底
     * 返回的时间将会减去执行时间消耗，并返回对应的时间消息来源
     */
    @SuppressLint("MissingPermission")
    suspend fun getNowRealTime(
        tag: String,
        context: Context,
        networkEnabled: Boolean = true,
        networkTimeoutMillis: Long = 20 * 1000L,
        cacheEnabled: Boolean = true,
        gpsEnabled: Boolean = true,
        gpsTimeoutMillis: Long = 10 * 1000L,
        systemEnabled: Boolean = true,
    ): Pair<String, Date>? = withContext(Dispatchers.IO) {
        // start is used both in the log tag and for the final deduction of elapsed time.
        val start = SystemClock.elapsedRealtime()
        val tag = "$tag-getNowRealTime-$start"
        var timeResult: Pair<String, Date>? = null
        if (cacheEnabled) {
            // Stored readings from earlier calls are tried first, and any reading qualifies
            // however old it is.
            timeResult = pickBestTime(tag, "NETWORK_CACHE", start)
        }
        if (timeResult == null && networkEnabled) {
            val requestStartTime = SystemClock.elapsedRealtime()
            val isRequestSuccess = withTimeoutOrNull(networkTimeoutMillis) {
                awaitNetworkAvailable(tag, context)

                // Deducts the time spent in awaitNetworkAvailable, so both queries share what is
                // left of networkTimeoutMillis.
                val dx = Math.abs(requestStartTime - SystemClock.elapsedRealtime())
                val timeout = networkTimeoutMillis - dx
                LogUtils.debug(
                    tag,
                    "awaitGetNetworkTime start. timeout=$timeout, networkTimeoutParam:$networkTimeoutMillis"
                )

                // coroutineScope waits for both children, so pickBestTime below sees every reading
                // that arrived. The children record their results through the setters rather than
                // returning them.
                coroutineScope {
                    launch {
                        val serverTime = awaitGetServerTime(tag, timeout)
                        serverTime?.let {
                            LogUtils.debug(tag, "serverTime:${it.time}")
                            setServerTime(it.time)
                        }
                    }
                    launch {
                        val ntpTime = awaitGetNtpTime(tag, timeout)
                        ntpTime?.let {
                            LogUtils.debug(tag, "ntpTime:${it.second.time} ${it.first}")
                            setNtpTime(it.second.time)
                        }
                    }
                }

                val endTime = SystemClock.elapsedRealtime()
                timeResult = pickBestTime(tag, "NETWORK-REQ", endTime)
                LogUtils.debug(
                    tag,
                    "awaitGetNetworkTime end. $timeResult, cTime:${endTime - start}ms"
                )

                return@withTimeoutOrNull "awaitGetNetworkTimeSuccess"
            }
            // On timeout timeResult stays null and the chain falls through to GPS. Any reading
            // already stored stays available to the cache step of later calls.
            if (isRequestSuccess == null) {
                LogUtils.warn(tag, "awaitGetNetworkTime timeout.")
            }
        }
        if (gpsEnabled && timeResult == null) {
            val gpsTime = awaitGetGPSTime(context, gpsTimeoutMillis)
            if (gpsTime != null) {
                timeResult = "GPS" to Date(gpsTime)
            }
        }
        if (systemEnabled && timeResult == null) {
            // The device clock is the last resort; with systemEnabled false and every other source
            // failing, the result is null.
            timeResult = "SYSTEM" to Date()
        }
        val pickedTime = timeResult ?: return@withContext null
        // 减去时长消耗
        val usageMillis = SystemClock.elapsedRealtime() - start
        // Moves the picked Date back in place by the time this call took, so it refers to the
        // moment the call began. For example, a start of 10_000 and a current value of 13_500
        // subtract 3_500 ms.
        pickedTime.second.time -= usageMillis
        return@withContext pickedTime
    }
}
