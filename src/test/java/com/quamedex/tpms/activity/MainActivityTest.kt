/*
 * Robolectric tests of the main screen on a 1024x600 landscape configuration. Tyre readings pushed
 * into a real TPMSService show on the tyre widgets. A denied location permission stops the
 * start-up checks at a panel that opens the app's details settings. A no-data state set in
 * DataRepo brings up a panel that its confirm action removes. Each test builds MainActivity with
 * setup() and then drains the main looper, so posted work and flow collections run before the
 * assertions. The account service is bound before each test and DataRepo is reset after it, so
 * repository state does not leak between tests.
 */
package com.quamedex.tpms.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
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
import org.junit.Assert.assertTrue
import org.junit.After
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
    /**
     * The Robolectric application, whose shadow is used to grant permissions and to answer
     * bindService calls.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs every task queued on the main looper, so callbacks posted by the activity or service
     * take effect before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The account SDK binds the app's own account service, as on a device. */
    @Before
    fun bindAccountService() = Fixtures.bindAccountService(RegionUtils.isOverseas(app))

    @After
    fun unbindRepository() = Fixtures.resetDataRepo()

    @Test
    fun readingsFromTheServiceShowOnEachTyreInTheSetUnits() {
        // Location is granted up front so the start-up checks pass their first step; the denied
        // test below shows they stop there otherwise.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The service is created directly and its binder is registered for the service intent, so
        // MainActivity's bindService gets this very instance and readings pushed into it reach the
        // screen.
        val service = Robolectric.buildService(TPMSService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, TPMSService::class.java),
            ComponentName(app, TPMSService::class.java), service.onBind(Intent()))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Laying out before idling gives the views real sizes before the readings are drawn.
        layOut(activity)
        idle()

        // Wheel 0 lands in the front-left layout and wheel 3 in the rear-right one, as the
        // assertions below check; only the second reading carries the low-pressure flag.
        service.onTirePressure(TirePressureBean().apply { locTireValue = 0; kpa = 230; temperatureC = 25 })
        service.onTirePressure(TirePressureBean().apply { locTireValue = 3; kpa = 150; temperatureC = 31; isLowPressure = true })
        fun texts(id: Int) = activity.findViewById<View>(id).let {
            it.findViewById<TextView>(R.id.pressure_value).text.toString() to
                it.findViewById<TextView>(R.id.temperature_value).text.toString()
        }
        // Readings reach the screen asynchronously, so the test waits for the last one's text
        // before asserting both.
        waitFor { texts(R.id.dataRearRightLayout).first == "150kPa" }
        assertEquals("230kPa" to "25°C", texts(R.id.dataFrontLeftLayout))
        assertEquals("150kPa" to "31°C", texts(R.id.dataRearRightLayout))
        // Every tyre stays drawn; only the flagged one carries the warning mark.
        val tyres = listOf(R.id.left_front_tire_img, R.id.left_bottom_inside_tire_img, R.id.right_front_tire_img, R.id.right_bottom_inside_tire_img)
            .map { activity.findViewById<ImageView>(it) }
        tyres.forEach { assertTrue(it.background != null || it.drawable != null) }
        // Only the fourth image, the rear-right inside tyre, gets a foreground drawable, matching
        // the single low-pressure reading on wheel 3.
        assertEquals(listOf(false, false, false, true), tyres.map { it.drawable != null })
    }

    /** Measured and laid out on the 1024x600 screen. */
    private fun layOut(activity: Activity) = activity.window.decorView.run {
        // EXACTLY specs force the decor view to the full screen size, whatever its content asks
        // for.
        measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1024, 600)
    }

    /** A finger's tap on the middle of [view], given to the screen as a whole: whatever lies on top takes it. */
    private fun tap(activity: Activity, view: View) {
        layOut(activity)
        // getLocationInWindow gives the view's top-left corner in window coordinates; adding half
        // the size gives the centre, e.g. a 48x48 view at (900, 10) is tapped at (924, 34).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val (x, y) = at[0] + view.width / 2f to at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        // The events go to the decor view rather than to the target, so a panel lying over the
        // button would take the tap and the later assertion would fail.
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    @Test
    fun deniedLocationStopsTheChecksAtTheFirstStepWithTheSettingsButton() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // This is the permission request MainActivity made during setup; answering every
        // permission with PERMISSION_DENIED drives the denied path.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED }
        )
        idle()

        val panel = activity.bleBinding!!
        assertEquals(app.getString(R.string.please_enable_location_permissions), panel.messageText.text.toString())
        // Clicking the panel opens the app's details page in the system settings.
        panel.container.performClick()
        // Besides the permission request nothing was started: the Bluetooth and bind checks never ran.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)
        assertNull(shadowOf(activity).nextStartedActivity)
        // The panel leaves the top bar free: its settings button opens Settings.
        tap(activity, activity.viewBinding.ibSetting)
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun noDataShowsTheNoDataPanelAndRetryClearsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // DataRepo's private tireStatusFlow is cleared by reflection, so the activity starts with
        // no status and shows no panel, as the next assertion checks.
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

        // The confirm action both drops the activity's panel binding and detaches the panel view
        // from the hierarchy.
        panel.confirmText.performClick()
        idle()
        assertNull(activity.bleBinding)
        assertNull(panel.container.parent)
    }
}
