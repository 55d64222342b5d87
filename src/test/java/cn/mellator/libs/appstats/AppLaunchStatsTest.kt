/*
 * Drives AppLaunchStats end to end with a recording reporter, and checks the time resolver's
 * fallback order. The first test fakes an online network, fixes the host clock and gives no NTP or
 * HTTPS sources. It reports two identical launches, waits for the single delivered event, then
 * polls the stored history until the confirmed upload appears. The second test builds a
 * TimeResolver directly with injected NTP, HTTPS and online functions, so no real network is
 * touched.
 */
package cn.mellator.libs.appstats

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class AppLaunchStatsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The app's start has set up its own runtime; this test sets up one of its own. */
    @Before
    fun setUp() = AppLaunchStats.shutdown()

    /**
     * Shutting down again after each test leaves no runtime running into the next one.
     */
    @After
    fun tearDown() = AppLaunchStats.shutdown()

    /** Two launches on one day give one "active" event, which the reporter receives and confirms. */
    @Test
    fun launchIsStoredOncePerDayAndReported() = runBlocking {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // The active network is given the internet capability, so a connectivity check sees the
        // device online and an upload can start.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val delivered = CompletableDeferred<List<ActiveEvent>>()
        val reporter = object : StatsQuery {
            override suspend fun query(events: List<ActiveEvent>): DeliveryState {
                delivered.complete(events)
                return DeliveryState.Sent
            }
        }
        // The time provider is fixed, so both launches fall on the same day; with both time source
        // lists empty, the event is stamped from the host clock, which the timeSourceName check
        // expects.
        AppLaunchStats.initialize(
            app,
            StatsConfig(
                source = "car",
                reporter = reporter.asCallbackReporter(),
                timeProvider = { 1_700_000_000_000L },
                ntpServers = emptyList(),
                httpsTimeUrls = emptyList(),
            ),
        )
        AppLaunchStats.reportLaunchWithPlatform(cidOrId = "cid-1", uid = "uid-1", platForm = "model")
        AppLaunchStats.reportLaunchWithPlatform(cidOrId = "cid-1", uid = "uid-1", platForm = "model")

        // single() fails unless exactly one event was delivered, which is how the once-per-day
        // rule is checked.
        val event = withTimeout(10_000L) { delivered.await() }.single()
        assertEquals(app.packageName, event.appPackageName)
        assertEquals("cid-1", event.cidOrId)
        assertEquals("uid-1", event.uidName)
        assertEquals("car", event.sourceName)
        assertEquals("host", event.timeSourceName)
        // The history lists an event once the upload is confirmed, which follows the reporter's answer.
        val history = withTimeout(10_000L) {
            var events = AppLaunchStats.loadEvents()
            // Polls every 20 ms; the outer withTimeout fails the test if nothing appears within 10
            // seconds.
            while (events.isEmpty()) {
                delay(20)
                events = AppLaunchStats.loadEvents()
            }
            events
        }
        assertEquals(listOf("cid-1"), history.map { it.event.cidOrId })
    }

    /** NTP first; when every NTP server fails, the HTTPS Date header gives the time. */
    @Test
    fun trustedTimeFallsBackFromNtpToHttps() = runBlocking {
        val config = StatsConfig(source = "car", reporter = CallbackReporter(object : StatsQuery {
            override suspend fun query(events: List<ActiveEvent>) = DeliveryState.Sent
        }), ntpServers = listOf("ntp.test"), httpsTimeUrls = listOf("https://time.test/"))
        // The NTP function always throws and the HTTPS one returns a fixed time, so the sample
        // must come from the first HTTPS URL with exactly that value.
        val resolver = TimeResolver(
            app, config,
            ntpOverride = { throw java.io.IOException("no ntp") },
            httpsOverride = { 1_600_000_000_000L },
            online = { true },
        )
        val sample = resolver.now()
        resolver.shutdown()
        assertEquals("https", sample.source)
        assertEquals("https://time.test/", sample.endpoint)
        assertEquals(1_600_000_000_000L, sample.millis)
    }
}
