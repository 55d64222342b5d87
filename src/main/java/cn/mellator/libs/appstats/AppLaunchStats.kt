/*
 * Process-wide entry point that holds at most one StatsRuntime. initialize builds and starts it,
 * the other calls forward to it and throw IllegalStateException until then, and shutdown stops it
 * and clears the slot so initialize may run again.
 */
package cn.mellator.libs.appstats

import android.content.Context
import android.os.Build

object AppLaunchStats {
    @Volatile
    private var instance: StatsRuntime? = null

    @Synchronized
    fun initialize(application: Context, config: StatsConfig) {
        check(instance == null) { "AppLaunchStats already initialized; call shutdown before reconfiguration" }
        val applicationContext = application.applicationContext
        // Takes appPackage from the context when it is not given, and copies both lists so later
        // edits to the caller's lists don't reach the runtime.
        val resolved =
            config.copy(
                appPackage = config.appPackage ?: applicationContext.packageName,
                ntpServers = config.ntpServers.toList(),
                httpsTimeUrls = config.httpsTimeUrls.toList(),
            )
        val runtime = StatsRuntime(applicationContext, resolved)
        runtime.start()
        // Set only after start returns, so if start throws the slot stays null and initialize can
        // be retried.
        instance = runtime
    }

    @JvmOverloads
    fun reportLaunchWithPlatform(cidOrId: String, uid: String? = null, platForm: String = Build.MODEL ?: "") {
        val runtime = instance ?: throw IllegalStateException("Initialize AppLaunchStats first")
        runtime.record(cidOrId, uid, platForm)
    }

    fun flush() {
        val runtime = instance ?: throw IllegalStateException("Initialize AppLaunchStats first")
        runtime.flush()
    }

    suspend fun loadEvents(): List<ReportHistory> {
        val runtime = instance ?: throw IllegalStateException("Initialize AppLaunchStats first")
        return runtime.getReportHistory()
    }

    fun isInitialized(): Boolean = instance != null

    @Synchronized
    fun shutdown() {
        instance?.shutdown()
        instance = null
    }
}
