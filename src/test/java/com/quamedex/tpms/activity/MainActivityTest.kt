package com.quamedex.tpms.activity

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import cn.mellator.user.util.RegionUtils
import com.quamedex.tpms.Fixtures
import com.quamedex.tpms.R
import com.quamedex.tpms.Waits.waitFor
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.data.TpmsData
import org.joor.Reflect
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.service.TPMSService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The account SDK binds the app's own account service, as on a device. */
    @Before
    fun bindAccountService() = Fixtures.bindAccountService(RegionUtils.isOverseas(app))

    @Test
    fun readingsFromTheServiceShowOnEachTyreInTheSetUnits() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val service = Robolectric.buildService(TPMSService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, TPMSService::class.java),
            ComponentName(app, TPMSService::class.java), service.onBind(Intent()))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = activity.window.decorView
        screen.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 1024, 600)
        idle()

        service.onTirePressure(TirePressureBean().apply { locTireValue = 0; kpa = 230; temperatureC = 25 })
        service.onTirePressure(TirePressureBean().apply { locTireValue = 3; kpa = 210; temperatureC = 31 })
        fun texts(id: Int) = activity.findViewById<View>(id).let {
            it.findViewById<TextView>(R.id.pressure_value).text.toString() to
                it.findViewById<TextView>(R.id.temperature_value).text.toString()
        }
        waitFor { texts(R.id.dataRearRightLayout).first == "210kPa" }
        assertEquals("230kPa" to "25°C", texts(R.id.dataFrontLeftLayout))
        assertEquals("210kPa" to "31°C", texts(R.id.dataRearRightLayout))
    }

    @Test
    fun deniedLocationStopsTheChecksAtTheFirstStepWithTheSettingsButton() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        )
        idle()

        val panel = activity.bleBinding!!
        assertEquals(app.getString(R.string.please_enable_location_permissions), panel.messageText.text.toString())
        panel.container.performClick()
        // Besides the permission request nothing was started: the Bluetooth and bind checks never ran.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun noDataShowsTheNoDataPanelAndRetryClearsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        Reflect.on(DataRepo).field("tireStatusFlow").call("setValue", null)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertNull(activity.bleBinding)

        // The state DataRepo takes when the service reports that no data comes.
        Reflect.on(DataRepo).field("tireStatusFlow").call("setValue", TpmsData.NoData)
        idle()
        val panel = activity.bleBinding!!
        assertEquals(View.VISIBLE, panel.container.visibility)
        assertEquals(app.getString(R.string.main_no_data), panel.messageText.text.toString())

        panel.confirmText.performClick()
        idle()
        assertNull(activity.bleBinding)
        assertNull(panel.container.parent)
    }
}
