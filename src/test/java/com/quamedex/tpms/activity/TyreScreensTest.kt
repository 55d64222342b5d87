/*
 * Robolectric tests of the tire match, tire exchange and sensor battery voltage screens. Each
 * screen is opened by clicking its row in SettingActivity and is built from the intent that the
 * click started. Before each test a Bluetooth source is readied, a TPMSService is created with its
 * binder registered for binding, and DataRepo is reset so the screens bind this service. The
 * IOperate proxy kept in the service field drives the service directly. pairAt() pairs a sensor
 * before the exchange and voltage tests by advertising its frame until the service reports a
 * successful switch.
 */
package com.quamedex.tpms.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.tips.TipsManager
import com.quamedex.tpms.Fixtures
import com.quamedex.tpms.Fixtures.advertise
import com.quamedex.tpms.IOperate
import com.quamedex.tpms.R
import com.quamedex.tpms.Waits.waitFor
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.service.TPMSService
import com.quamedex.tpms.service.TpmsListenerAdapter
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The tyre screens that Settings opens, on a bound Bluetooth kit, served by the running service. */
@RunWith(RobolectricTestRunner::class)
class TyreScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: IOperate

    @Before
    fun serviceOnBluetooth() {
        Fixtures.bluetoothSourceReady()
        val binder = Robolectric.buildService(TPMSService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TPMSService::class.java), binder)
        service = IOperate.Stub.asInterface(binder)
        // Resetting here, after the binder is registered, makes DataRepo bind this test's service
        // instead of keeping one from an earlier test.
        unbindRepository()
    }

    /** The repository binds the service of this test and keeps its tyres; later tests start afresh. */
    @After
    fun unbindRepository() = Fixtures.resetDataRepo()

    /** Pairs a sensor at a wheel through the service, as the pairing screen does. */
    private fun pairAt(wheel: Int, mac: String) {
        // A thread-safe list, since the callback writes to it while waitFor's polling reads it.
        val paired = CopyOnWriteArrayList<Int>()
        service.registerDataCallback(object : TpmsListenerAdapter() {
            override fun getVersion() = "test-pairing"
            override fun onModeChanged(mode: Int) {}
            override fun onErrorChanged(error: Int) {}
            override fun onSwitchChanged(location: Int, success: Boolean) {
                if (success) paired += location
            }
        })
        service.matchTire(wheel)
        // The frame is advertised again on every poll, so one arrives after matchTire has started
        // listening.
        waitFor { advertise(mac, 0x40); paired.isNotEmpty() }
        // The device id is set only after the wheel reports success.
        service.setDeviceId("test-pairing")
    }

    private fun <T> openFromSettings(row: Int, screen: Class<T>): T where T : android.app.Activity {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(row).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        // The started intent must name the expected screen before that screen is built from it.
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun tappedWheelIsPairedThroughTheService() {
        val match = openFromSettings(R.id.tv_tire_match_mode, TireMatchActivity::class.java)
        // The screen drops taps within a second of the last one (the clock starts at 0 here).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        match.findViewById<View>(R.id.dataFrontRightLayout).performClick()
        // The sensor sends its learning frame while the pairing dialog counts down.
        waitFor {
            advertise("C0:00:00:00:00:31", 0x40)
            TipsManager.currentToast?.view?.findViewById<TextView>(R.id.tips_msg)?.text?.contains("pairing succeeded") == true
        }
    }

    @Test
    fun twoTappedTyresAreSwapped() {
        pairAt(2, "C0:00:00:00:00:32")
        val exchange = openFromSettings(R.id.tv_tire_exchange_mode, TireExchangeActivity::class.java)
        // Two taps choose the pair of tyres to swap, and OK in the confirmation dialog asks the
        // service to swap them.
        exchange.findViewById<View>(R.id.dataFrontRightLayout).performClick()
        exchange.findViewById<View>(R.id.dataFrontLeftLayout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == exchange.getString(R.string.tire_exchange_succeeded) }
    }

    @Test
    fun batteryVoltageOfEachSensorIsShown() {
        pairAt(2, "C0:00:00:00:00:33")
        val voltages = openFromSettings(R.id.tv_sensors_battery_voltage, SensorsBatteryVoltageActivity::class.java)
        // On this screen the pressure text view is the one that shows the sensor's voltage.
        val rightFront = voltages.findViewById<View>(R.id.dataFrontRightLayout).findViewById<TextView>(R.id.tv_pressure)
        // The sensor reports 30 (tenths of a volt).
        waitFor { advertise("C0:00:00:00:00:33", 0x00); rightFront.text.toString() == "3.0V" }
    }
}
