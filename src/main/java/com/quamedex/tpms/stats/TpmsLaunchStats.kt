/*
 * Sets up and drives the launch statistics library for this app. start initializes it once with a
 * reporter, a logger and optional time-server overrides read from a properties file, then flushes.
 * stop flushes again, and recordVisibleUse reports one launch tagged with the firmware version and
 * the session uid. Whether stats are active is read from the library itself, so repeated start
 * calls are ignored and recordVisibleUse does nothing before start.
 */
package com.quamedex.tpms.stats

import android.app.Application
import cn.mellator.app.basic.util.device.Device
import cn.mellator.libs.appstats.AppLaunchStats
import cn.mellator.libs.appstats.StatsConfig
import cn.mellator.libs.appstats.asCallbackReporter
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.account.AccountRepository
import com.quamedex.tpms.network.api.BasicApi
import java.io.FileInputStream
import java.util.Properties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TpmsLaunchStats {
    private inline val isActive: Boolean
        get() = AppLaunchStats.isInitialized()

    fun start(application: Application) {
        if (isActive) return
        val config =
            StatsConfig(
                source = "car",
                reporter = TpmsStatsReporter().asCallbackReporter(),
                logger = { message -> LogUtils.debug("AppLaunchStats", message) },
            )
        AppLaunchStats.initialize(
            application = application,
            config =
                config.copy(
                    ntpServers = timeSourceSetting(NTP_SERVERS_KEY) ?: config.ntpServers,
                    httpsTimeUrls = timeSourceSetting(HTTPS_TIME_URLS_KEY) ?: config.httpsTimeUrls,
                ),
        )
        AppLaunchStats.flush()
    }

    private const val NTP_SERVERS_KEY = "stats_ntp_servers"
    private const val HTTPS_TIME_URLS_KEY = "stats_https_time_urls"

    /**
     * The settings file ([BasicApi.apiDir]) may name other trusted-time servers, comma-separated;
     * null keeps the built-in list.
     */
    private fun timeSourceSetting(key: String): List<String>? {
        if (!BasicApi.hasApiDir()) return null
        val value = try {
            // Any read or parse failure, such as a missing file, becomes null and so falls back to
            // the built-in list.
            FileInputStream(BasicApi.apiDir).use { Properties().apply { load(it) } }.getProperty(key)
        } catch (e: Exception) {
            null
        }
        // Entries are trimmed and blanks dropped: "a, b,,c " gives [a, b, c].
        return value?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
    }

    fun stop() {
        if (isActive) {
            AppLaunchStats.flush()
        }
    }

    suspend fun recordVisibleUse() {
        if (!isActive) return
        // The firmware version is read on the IO dispatcher and sent as the cid.
        val cid = withContext(Dispatchers.IO) { Device.getFirmwareVersion() }
        val session = AccountRepository.getStatsSession()
        LogUtils.debug("AppLaunchStats", "session:$session")
        // uid is null when there is no stats session.
        AppLaunchStats.reportLaunchWithPlatform(cidOrId = cid, uid = session?.uidValue)
    }
}
