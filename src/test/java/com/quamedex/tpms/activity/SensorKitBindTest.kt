package com.quamedex.tpms.activity

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.mellator.libs.tpms.api.DataSource
import com.quamedex.tpms.Fixtures
import com.quamedex.tpms.R
import com.quamedex.tpms.Waits.waitFor
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.utils.TpmsHelper
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

/** The sensor-kit serial-number dialog that Settings shows for an unbound Bluetooth kit. */
@RunWith(RobolectricTestRunner::class)
class SensorKitBindTest {
    private lateinit var bindDialog: Dialog

    @Before
    fun openBindDialogFromSettings() {
        // The server, source type and unbound state are set before the activity is built, since
        // the row's click depends on them to show the bind dialog.
        Fixtures.pointAppAt(StandInServer.shared())
        TpmsHelper.setDataSourceType(DataSource.Bluetooth)
        DataRepo.setDeviceBound(false)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tv_tire_match_mode).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        bindDialog = ShadowDialog.getLatestDialog()
    }

    private fun submit(serial: String): TextView {
        bindDialog.findViewById<EditText>(R.id.edt_input_sn).setText(serial)
        bindDialog.findViewById<View>(R.id.btn_ok).performClick()
        return bindDialog.findViewById(R.id.tv_error)
    }

    @Test
    fun emptySerialIsRefusedWithTheInputHint() {
        // An empty serial is refused inside the dialog, so the error is visible at once without
        // any wait.
        val error = submit("")
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(bindDialog.context.getString(R.string.bind_device_input_hint), error.text.toString())
    }

    @Test
    fun badSerialGetsTheBadSerialMessageAndAGoodOneBindsAndOpensTheVehicleSelector() {
        val error = submit("NO-SUCH-KIT")
        // The request reaches the stand-in and its answer comes back to the main thread.
        waitFor(Duration.ofMillis(100)) { error.text.isNotEmpty() }
        assertEquals(bindDialog.context.getString(R.string.serial_number_error), error.text.toString())

        // nanoTime gives a serial that no earlier test has registered on the shared server, so
        // only this addSerial makes it valid.
        val serial = "KIT-" + System.nanoTime()
        StandInServer.shared().addSerial(serial, 1)
        submit(serial)
        waitFor(Duration.ofMillis(100)) { DataRepo.isDeviceBound() }
        // The success note stays 3 s, then the vehicle selector opens.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS)
        assertTrue(DataRepo.isDeviceBound())
        assertTrue(ShadowDialog.getLatestDialog() is VehicleSelectDialog)
    }
}
