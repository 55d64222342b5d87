/*
 * Robolectric tests of SettingActivity. Switching the pressure unit updates an open main screen,
 * and a dragged temperature limit is saved and shown again by a new screen. Returning from the
 * overlay permission screen toggles the floating window, and picking a data source saves it, then
 * restarts the process with an alarm that starts the service again. Before each test the
 * UserSettings singleton is cleared by reflection and TpmsSettings' pressure unit is reloaded from
 * it, so values written by an earlier test do not carry over; DataRepo is reset after each test.
 */
package com.quamedex.tpms.activity

import android.app.Activity
import android.app.AlarmManager
import android.provider.Settings
import android.os.Process
import android.os.SystemClock
import cn.mellator.libs.tpms.api.DataSource
import com.quamedex.tpms.service.TPMSService
import com.quamedex.tpms.utils.TpmsHelper
import java.time.Duration
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowSettings
import android.view.MotionEvent
import android.widget.TextView
import com.quamedex.tpms.Fixtures
import com.quamedex.tpms.R
import com.quamedex.tpms.config.UserSettings
import com.quamedex.tpms.ui.view.MultiSlider
import org.joor.Reflect
import android.os.Looper
import cn.mellator.user.util.RegionUtils
import org.robolectric.RuntimeEnvironment
import android.view.View
import com.quamedex.tpms.data.TpmsSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Before
    fun freshSettings() {
        // The settings are read from this test's preferences, as on a fresh start of the app.
        Reflect.onClass(UserSettings::class.java).set("instance", null)
        // TpmsSettings keeps its own pressure unit value; setting it from the fresh UserSettings
        // makes both agree before any screen reads them.
        TpmsSettings.pressureUnit.value = UserSettings.getInstance().pressureUnit
    }

    /** The main screen binds the repository to this test's service; later tests bind their own. */
    @After
    fun unbindRepository() = Fixtures.resetDataRepo()

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land-mdpi")
    fun pressureUnitSwitchedInSettingsChangesTheMainScreen() {
        // The main screen's account button binds the account service: this app's own.
        Fixtures.bindAccountService(RegionUtils.isOverseas(RuntimeEnvironment.getApplication()))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val rightFrontPressure = main.findViewById<View>(R.id.dataFrontRightLayout).findViewById<TextView>(R.id.pressure_value)
        // With fresh preferences the main screen starts in kPa.
        assertTrue(rightFrontPressure.text.toString(), rightFrontPressure.text.endsWith("kPa"))

        // Earlier starts are cleared so nextStartedActivity returns the intent fired by the
        // settings button.
        shadowOf(main).clearNextStartedActivities()
        main.findViewById<View>(R.id.ib_setting).performClick()
        // The settings screen is built from the intent the main screen started, as navigation on a
        // device would do.
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The right arrow steps the unit forward, from kPa to psi, and the label changes at once.
        settings.findViewById<View>(R.id.img_air_pressure_right).performClick()
        assertEquals("psi", settings.findViewById<TextView>(R.id.textview_air_pressure_unit).text.toString())
        // Draining the looper lets the unit change reach the main screen that is still alive.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(rightFrontPressure.text.toString(), rightFrontPressure.text.endsWith("psi"))
    }

    /**
     * Sends DOWN, MOVE and UP at the slider's vertical centre with one timestamp; the thumb
     * follows the x values.
     */
    private fun MultiSlider.drag(fromX: Float, toX: Float) {
        val time = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, height / 2f, 0))
        }
    }

    @Test
    fun temperatureLimitDraggedOnTheSliderIsSavedAndShownAgain() {
        val first = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val slider = first.get().findViewById<MultiSlider>(R.id.seekbar_temperature_value)
        // From the default thumb (34) to the end of the track: the 125 °C limit.
        slider.drag(slider.width * 0.34f, slider.width.toFloat())
        assertEquals("125°C", first.get().findViewById<TextView>(R.id.tv_temperature_threshold_range).text.toString())
        // The first screen is destroyed, then the singleton is cleared, so the second screen reads
        // the limit from saved preferences only.
        first.pause().stop().destroy()

        Reflect.onClass(UserSettings::class.java).set("instance", null)
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The thumb holds 100 at the end of the track while the label reads 125°C, so the slider
        // value and the shown limit are on different scales.
        assertEquals(100.0, again.findViewById<MultiSlider>(R.id.seekbar_temperature_value).getThumb(0).value, 0.0)
        assertEquals("125°C", again.findViewById<TextView>(R.id.tv_temperature_threshold_range).text.toString())
    }

    /** The system's overlay screen returns no result code; the permission granted there switches the floating window. */
    @Test
    fun floatingWindowSwitchesOnceOverlayPermissionIsGrantedInTheSystemScreen() {
        ShadowSettings.setCanDrawOverlays(false)
        // The current state is kept so the test can check that it flipped and then put it back at
        // the end.
        val enabled = TpmsSettings.isEnableFloating()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.ll_floating_window).performClick()
        val request = shadowOf(settings).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)

        ShadowSettings.setCanDrawOverlays(true)
        // RESULT_CANCELED stands for the overlay screen returning no result, so the activity must
        // decide by the permission itself, not by the result code.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertEquals(!enabled, TpmsSettings.isEnableFloating())
        TpmsSettings.setEnableFloating(enabled)
    }

    @Test
    fun dataSourcePickedInSettingsIsSavedAndTheAppRestarts() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.rl_data_source_setting).performClick()
        val selector = ShadowAlertDialog.getLatestAlertDialog()
        // The item is chosen by its label, so the test does not depend on the item order.
        shadowOf(selector).clickOnItem(shadowOf(selector).items.indexOf(settings.getString(R.string.data_source_bluetooth)))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(DataSource.Bluetooth, TpmsHelper.currentSourceType())
        assertTrue(settings.findViewById<View>(R.id.tv_reboot_tips).isShown)
        // Two seconds of looper time run the delayed restart that follows the reboot tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The service is started again by an alarm as the process ends.
        val alarms = shadowOf(settings.getSystemService(AlarmManager::class.java))
        // The alarm's PendingIntent carries an intent aimed at TPMSService, which brings the
        // service back after the process is killed.
        assertEquals(TPMSService::class.java.name, shadowOf(alarms.nextScheduledAlarm!!.operation).savedIntent.component!!.className)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
