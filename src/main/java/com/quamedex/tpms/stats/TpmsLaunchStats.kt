package com.quamedex.tpms.stats

import android.app.Application
import cn.mellator.app.basic.util.device.Device
import cn.mellator.libs.appstats.AppLaunchStats
import cn.mellator.libs.appstats.StatsConfig
import cn.mellator.libs.appstats.asCallbackReporter
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.account.AccountRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object TpmsLaunchStats {
    private inline val isActive: Boolean
        get() = AppLaunchStats.isInitialized()

    fun start(application: Application) {
        // Repeated calls do nothing once initialized.
        if (isActive) return
        AppLaunchStats.initialize(
            application = application,
            config =
                StatsConfig(
                    source = "car",
                    reporter = TpmsStatsReporter().asCallbackReporter(),
                    logger = { message -> LogUtils.debug("AppLaunchStats", message) },
                ),
        )
        AppLaunchStats.flush()
    }

    fun stop() {
        // Only flushes and does not tear down; the guard avoids touching an uninitialized library.
        if (isActive) {
            AppLaunchStats.flush()
        }
    }

    suspend fun recordVisibleUse() {
        if (!isActive) return
        // The firmware lookup runs on the IO dispatcher, off the caller's thread.
        val cid = withContext(Dispatchers.IO) { Device.getFirmwareVersion() }
        val session = AccountRepository.getStatsSession()
        LogUtils.debug("AppLaunchStats", "session:$session")
        // uid is null when there is no stats session.
        AppLaunchStats.reportLaunchWithPlatform(cidOrId = cid, uid = session?.uidValue)
    }
}
