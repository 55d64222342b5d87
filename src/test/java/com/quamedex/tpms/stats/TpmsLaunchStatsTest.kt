package com.quamedex.tpms.stats

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.Looper
import cn.mellator.app.basic.util.device.Device
import cn.mellator.libs.appstats.AppLaunchStats
import cn.mellator.user.util.RegionUtils
import com.quamedex.tpms.Fixtures
import com.quamedex.tpms.account.AccountConfig
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.StandInServer
import server.TimeStandIn

/**
 * The launch statistics as the app starts them, against the stand-in: time from the loopback NTP
 * stand-in, one active event per day, uploaded to the statistics batch.
 */
@RunWith(RobolectricTestRunner::class)
class TpmsLaunchStatsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private lateinit var clock: TimeStandIn

    @Before
    fun pointAppAtStandIn() {
        server = StandInServer.shared()
        Fixtures.pointAppAt(server)
        server.account.writeUserSettings(File(Environment.getExternalStorageDirectory(), "QuameDex/user.properties"))
        val account = AccountConfig.createDefault()
        assertTrue(account.domain.startsWith(server.baseUrl()))
        // The account client binds the account service of its region: this app's own.
        RegionUtils.setOverseas(account.overseas)
        Fixtures.bindAccountService(account.overseas)
        // The statistics count as online only on a network with internet access.
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        clock = TimeStandIn(-3 * 3600_000L).start()
        assertTrue(AppLaunchStats.isInitialized())
        // The app read its settings when it started, before the file was written: start as on the
        // next launch.
        AppLaunchStats.shutdown()
        TpmsLaunchStats.start(app)
    }

    @After
    fun stopClock() {
        clock.stop()
    }

    @Test
    fun launchIsRecordedOnceADayAndUploaded() {
        val before = server.statEvents().size
        MainScope().launch { TpmsLaunchStats.recordVisibleUse() }
        assertTrue(waitFor(20_000) { confirmed() == 1 })
        assertEquals(before + 1, server.statEvents().size)
        val event = server.statEvents()[before]
        assertEquals(app.packageName, event.get("appPackage").asString)
        assertEquals(Device.getFirmwareVersion(), event.get("cid").asString)
        assertEquals("car", event.get("source").asString)
        assertTrue(abs(event.get("statDate").asLong - clock.now()) < 60_000L)

        // The same day again: nothing new is stored or sent.
        MainScope().launch { TpmsLaunchStats.recordVisibleUse() }
        waitFor(2_000) { server.statEvents().size > before + 1 }
        assertEquals(before + 1, server.statEvents().size)
        assertEquals(1, confirmed())
    }

    private fun confirmed(): Int = runBlocking { AppLaunchStats.loadEvents().size }

    /** Runs the main looper until the condition holds or the time is up; true if it holds. */
    private fun waitFor(millis: Long, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return condition()
    }
}
