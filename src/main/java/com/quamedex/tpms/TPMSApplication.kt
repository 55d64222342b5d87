package com.quamedex.tpms

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import com.quamedex.bases.ComponentHolder
import com.quamedex.bases.ad.AdManager
import com.quamedex.bases.upgrade.UpgradeManager
import com.quamedex.bases.net.request.RequestDispatcher
import com.quamedex.bases.system.topway.TwConfig
import com.quamedex.tpms.network.okhttp.OkHttpRequestExecutor
import com.quamedex.tpms.stats.TpmsLaunchStats
import okhttp3.OkHttpClient

/**
 * The application: the manifest names it. It creates and joins the app's parts at start and hands
 * out the application context and the shared HTTP client.
 */
open class TPMSApplication : Application() {

    private val requestExecutor: OkHttpRequestExecutor by lazy { OkHttpRequestExecutor(this) }

    /** The request executor's client: Retrofit and the request dispatcher share it. */
    fun okHttpClient(): OkHttpClient = requestExecutor.client

    override fun onCreate() {
        super.onCreate()
        app = this
        installCrashHandlers()
        RequestDispatcher.getInstance().init3(requestExecutor)
        ComponentHolder.getBuilder(this).setSystemProvider(TwConfig(false, true))
        UpgradeManager.getInstance().initialize(this)
        AdManager.init(this)
        TpmsLaunchStats.start(this)
    }

    /** Bugly, then the main-looper guard and the default handler: a crash restarts the app. */
    protected open fun installCrashHandlers() {
        init(this)
        installHandlers(this)
    }

    companion object {
        private lateinit var app: TPMSApplication

        /** Font of the digit views; null means they load the asset font themselves. */
        @JvmField
        var typeface: Typeface? = null

        @JvmStatic
        fun instance(): TPMSApplication = app

        @JvmStatic
        val appContext: Context
            get() = app

        @JvmStatic
        val context: Context
            get() = app
    }
}
