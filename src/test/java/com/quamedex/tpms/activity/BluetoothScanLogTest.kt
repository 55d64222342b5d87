package com.quamedex.tpms.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.quamedex.tpms.Fixtures.advertise
import com.quamedex.tpms.Fixtures
import com.quamedex.tpms.IOperate
import com.quamedex.tpms.R
import com.quamedex.tpms.Waits.waitFor
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.service.TPMSService
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
// Its own sandbox: DataRepo sets up the scan log panel for a Bluetooth source once, as it starts.
@Config(instrumentedPackages = ["com.quamedex.tpms.data"])
class BluetoothScanLogTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun scanLogFromTheTitleMenuShowsTheScannedSensorsUntilPickedAgain() {
        Fixtures.bluetoothSourceReady()
        ShadowSettings.setCanDrawOverlays(true)
        // The sensors are scanned for while one is paired or a pairing runs: here the right front's.
        val service = Robolectric.buildService(TPMSService::class.java).create().get()
        IOperate.Stub.asInterface(service.onBind(Intent())).matchTire(2)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        pickScanLog(settings)
        waitFor { panel() != null }
        val records = panel()!!.findViewById<TextView>(R.id.tv_debugger_info)
        // A TC sensor's advertisement, as in the service's test: the panel lists it.
        advertise("C0:00:00:00:00:31", 0)
        // The list is redrawn half a second after the last record.
        waitFor(Duration.ofMillis(100)) { records.text.contains("rssi:-50") }

        pickScanLog(settings)
        waitFor { panel() == null }
    }

    private fun pickScanLog(settings: SettingActivity) {
        settings.findViewById<View>(R.id.tv_title).performLongClick()
        val menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        menu.clickOnItem(menu.items.indexOf("Bluetooth Scan Log"))
    }

    private fun panel(): View? {
        val windowManager = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return (Shadow.extract(windowManager) as ShadowWindowManagerImpl).views
            .firstOrNull { it.findViewById<View>(R.id.tv_debugger_info) != null }
    }
}
