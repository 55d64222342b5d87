/*
 * Runs TPMSService under Robolectric, with the Bluetooth data source made ready before each test.
 * It drives the service through its IOperate binder, a boot broadcast and the looper clock. The
 * pairing test asks the service to match tyre 2 and advertises the sensor's frames until the
 * client hears of the match. It then destroys and recreates the service and checks that the same
 * sensor's readings still arrive for tyre 2. Client records each successful match and a clone of
 * each reading it gets.
 */
package com.quamedex.tpms.service

import android.content.Intent
import android.os.Looper
import cn.mellator.libs.tpms.api.DataSource
import com.quamedex.tpms.Fixtures
import com.quamedex.tpms.Fixtures.advertise
import com.quamedex.tpms.IOperate
import com.quamedex.tpms.Waits.waitFor
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.bean.VehicleInfo
import com.quamedex.tpms.utils.TpmsHelper
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The tyre service as the phone, a screen and the sensors use it. */
@RunWith(RobolectricTestRunner::class)
class TPMSServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun bluetoothSource() {
        Fixtures.bluetoothSourceReady()
    }

    @Test
    fun bootStartsTheService() {
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow records the receiver's startService call instead of running it, so the test
        // reads the next started service.
        assertEquals(TPMSService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun clientGetsReadingsOfPairedSensorAlsoAfterRestart() {
        val mac = "C0:00:00:00:00:21"
        // The pair holds the controller, used later to destroy the service, and its IOperate
        // interface.
        var service = startService()
        val matched = CopyOnWriteArrayList<Int>()
        val client = Client(matched)
        service.second.registerDataCallback(client)
        // The screen pairs a sensor at the right front wheel; the sensor sends its learning frame.
        service.second.matchTire(2)
        // The frame is sent again on each poll, so it does not matter when the service starts
        // listening.
        waitFor { advertise(mac, 0x40); matched.isNotEmpty() }
        assertEquals(listOf(2), matched)

        // The recreated service has only stored state to go on, so the reading below shows that
        // the pairing survived.
        service.first.destroy()
        service = startService()
        val afterRestart = Client(CopyOnWriteArrayList())
        service.second.registerDataCallback(afterRestart)
        // No matching is requested this time, so the location must come from the stored pairing.
        waitFor { advertise(mac, 0x00); afterRestart.readings.isNotEmpty() }
        val bean = afterRestart.readings.first()
        assertEquals(2, bean.locTireValue)
        assertEquals(25, bean.temperatureC)
        // psi is a double, so it is compared within 0.01.
        assertEquals(15.4, bean.psi, 0.01)
    }

    @Test
    fun thirtySecondsWithoutDataSendsNoDataBroadcast() {
        // Switches from the Bluetooth source set up in @Before to PeripheralUsb1, which receives
        // no data in this test.
        TpmsHelper.setDataSourceType(DataSource.PeripheralUsb1)
        Robolectric.buildService(TPMSService::class.java).create()
        // 31 s of looper time is one second past the 30 s limit.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "tpms.intent.action.NO_RECEIVE_DATA" })
    }

    private fun startService(): Pair<ServiceController<TPMSService>, IOperate> {
        val controller = Robolectric.buildService(TPMSService::class.java).create()
        // asInterface on the service's own binder gives a local IOperate, so calls run directly
        // with no IPC.
        return controller to IOperate.Stub.asInterface(controller.get().onBind(Intent()))
    }

    private class Client(val matched: MutableList<Int>) : TpmsListenerAdapter() {
        val readings = CopyOnWriteArrayList<TirePressureBean>()
        override fun getVersion() = "test-client"
        override fun onModeChanged(mode: Int) {}
        override fun onErrorChanged(error: Int) {}
        override fun onSwitchChanged(location: Int, success: Boolean) {
            // Only successful matches are recorded, so matched equal to [2] means exactly one
            // success, at tyre 2.
            if (success) matched += location
        }
        override fun onVehicleTireInfo(info: VehicleInfo?, bean: TirePressureBean) {
            // Cloned so that later changes to the passed bean cannot alter the stored reading.
            readings += bean.clone()
        }
    }
}
