/*
 * Starts awaitNetworkOnce in a coroutine that runs at once on the test thread. It then checks that
 * the wait is still suspended after the main looper is drained, and that it finishes once a
 * CONNECTIVITY_ACTION broadcast is delivered.
 */
package com.quamedex.tpms.network

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The wait for a network that the Bluetooth sync and the trusted time run before their requests. */
@RunWith(RobolectricTestRunner::class)
class NetworkUtilTest {

    @Test
    fun waitEndsWhenConnectivityReportsANetwork() {
        val app = RuntimeEnvironment.getApplication()
        @Suppress("OPT_IN_USAGE")
        val wait = GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { awaitNetworkOnce("test", app) }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(wait.isCompleted)

        // Robolectric delivers the broadcast only when the main looper is idled on the next line.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(wait.isCompleted)
    }
}
