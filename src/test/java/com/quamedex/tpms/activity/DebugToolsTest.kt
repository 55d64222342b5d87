/*
 * Opens Debug Tools the way a person does from the settings screen, then checks that a typed USB
 * frame is parsed into pressure and temperature. Title taps and a long press open the menu. The
 * menu choice starts an activity, and its intent builds CommonContainerActivity, which hosts the
 * tools.
 */
package com.quamedex.tpms.activity

import android.widget.EditText
import android.widget.TextView
import com.quamedex.tpms.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DebugToolsTest {

    @Test
    fun usbFrameTypedInTheDebugToolsIsDecoded() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val title = settings.findViewById<TextView>(R.id.tv_title)
        // Eight taps on the title turn the developer options on; a long press opens the menu.
        repeat(8) { title.performClick() }
        title.performLongClick()
        val menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // Items are matched by toString because the dialog's items are CharSequences, not
        // necessarily Strings.
        menu.clickOnItem(menu.items.indexOfFirst { it.toString() == "Debug Tools" })

        // The menu choice starts an activity rather than showing a view, so its intent is read
        // from the settings screen's started queue.
        val started = shadowOf(settings).nextStartedActivity
        val tools = Robolectric.buildActivity(CommonContainerActivity::class.java, started).setup().get()
        // Left front tyre: 0x40 x 3.44 = 220 kPa, 0x4B - 50 = 25 °C, XOR checksum FC.
        tools.findViewById<EditText>(R.id.et_usb_raw_frame).setText("55 AA 08 00 40 4B 00 FC")
        tools.findViewById<TextView>(R.id.btn_parse_usb_frame).performClick()

        // contains is used so other fields and labels in the result text do not affect the check.
        val result = tools.findViewById<TextView>(R.id.tv_usb_parse_result).text.toString()
        assertTrue(result, result.contains("Pressure: 220") && result.contains("Temperature: 25"))
        assertEquals("Debug Tools", tools.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
