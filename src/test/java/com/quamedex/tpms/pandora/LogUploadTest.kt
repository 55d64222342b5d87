package com.quamedex.tpms.pandora

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import com.quamedex.tpms.R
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import server.StandInServer

/** The log upload of the settings menu: the app's log folders reach the stand-in server as one zip. */
@RunWith(RobolectricTestRunner::class)
class LogUploadTest {

    @Test
    fun logFolderReachesTheStandIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        StandInServer.shared().writeApiSettings(File(Environment.getExternalStorageDirectory(), "QuameDex/TPMS/Api"))
        val line = "upload-" + System.nanoTime()
        File(getInternalLogDir(app), "tpms.log").apply { parentFile!!.mkdirs() }.writeText(line)

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<TextView>(R.id.tv_title).performLongClick()
        val menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        menu.clickOnItem(menu.items.indexOfFirst { it.toString() == "Upload Log" })
        for (i in 0 until 100) {
            if (ShadowToast.getTextOfLatestToast() != null) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals("Log upload succeeded!", ShadowToast.getTextOfLatestToast())
        val stored = File("target/stand-in-logs").listFiles()!!.filter { ZipUtils.isZipFile(it) }
        assertTrue(stored.any { zip ->
            ZipFile(zip).use { z -> z.entries().toList().any { z.getInputStream(it).reader().readText() == line } }
        })
    }
}
