/*
 * Writes a line unique to this run into the app's internal log folder and opens the settings
 * screen. It long-presses the screen's title to get the menu, picks Upload Log and waits for a
 * toast. It passes when the success toast shows and some zip stored by the server holds an entry
 * whose text equals that line.
 */
package com.quamedex.tpms.pandora

import android.widget.TextView
import com.quamedex.tpms.Fixtures
import com.quamedex.tpms.R
import com.quamedex.tpms.Waits.waitFor
import com.quamedex.tpms.activity.SettingActivity
import java.io.File
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.StandInServer

/** The log upload of the settings menu: the app's log folders reach the stand-in server as one zip. */
@RunWith(RobolectricTestRunner::class)
class LogUploadTest {

    @Test
    fun logFolderReachesTheStandIn() {
        Fixtures.pointAppAt(StandInServer.shared())
        val app = RuntimeEnvironment.getApplication()
        // nanoTime keeps the line distinct from zips that earlier runs left in the same folder.
        val line = "upload-" + System.nanoTime()
        // Creates the parent folder first, since it may not exist yet in a fresh app sandbox.
        File(getInternalLogDir(app), "tpms.log").apply { parentFile!!.mkdirs() }.writeText(line)

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<TextView>(R.id.tv_title).performLongClick()
        val menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The item is found by its label, so a change in menu order does not matter; a missing
        // label gives index -1.
        menu.clickOnItem(menu.items.indexOfFirst { it.toString() == "Upload Log" })
        waitFor { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Log upload succeeded!", ShadowToast.getTextOfLatestToast())
        // Only zip files are opened; any other files the server stored in the folder are skipped.
        val stored = File("target/stand-in-logs").listFiles()!!.filter { ZipUtils.isZipFile(it) }
        assertTrue(stored.any { zip ->
            ZipFile(zip).use { z -> z.entries().toList().any { z.getInputStream(it).reader().readText() == line } }
        })
    }
}
