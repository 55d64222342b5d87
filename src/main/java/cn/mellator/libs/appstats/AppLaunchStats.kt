package cn.mellator.libs.appstats

import android.content.Context
import android.os.Build

object AppLaunchStats {
    @Volatile
    private var instance: StatsRuntime? = null

    @Synchronized
    fun initialize(context: Context, config: StatsConfig) {
        // Only one runtime may exist at a time; reconfiguring needs shutdown() first, otherwise
        // this throws IllegalStateException.
        check(instance == null) { "AppLaunchStats already initialized; call shutdown before reconfiguration" }
        val applicationContext = context.applicationContext
        // toList() copies the server and URL lists, so later changes to the caller's lists don't
        // reach the runtime; a missing package falls back to the app's own.
        val resolved =
            config.copy(
                appPackage = config.appPackageValue ?: applicationContext.packageName,
                ntpServers = config.ntpServersValue.toList(),
                httpsTimeUrls = config.httpsTimeUrlsValue.toList(),
            )
        val runtime = StatsRuntime(applicationContext, resolved)
        runtime.start()
        // Set only after start() returns, so a runtime whose start threw is never published.
        instance = runtime
    }

    @JvmOverloads
    fun reportLaunch(cid: String, uid: String? = null, platForm: String = Build.MODEL ?: "") {
        val runtime = instance ?: throw IllegalStateException("Initialize AppLaunchStats first")
        runtime.reportLaunch(cid, uid, platForm)
    }

    fun flush() {
        val runtime = instance ?: throw IllegalStateException("Initialize AppLaunchStats first")
        runtime.flush()
    }

    suspend fun loadEvents(): List<ReportHistory> {
        val runtime = instance ?: throw IllegalStateException("Initialize AppLaunchStats first")
        return runtime.getReportHistory()
    }

    val isInitialized: Boolean
        get() = instance != null

    @Synchronized
    fun shutdown() {
        instance?.shutdown()
        instance = null
    }
}
