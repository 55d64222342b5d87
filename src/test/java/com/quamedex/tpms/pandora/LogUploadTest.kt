package com.quamedex.tpms.pandora

import android.Manifest
import android.os.Environment
import java.io.File
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import server.StandInServer

/** The log upload of the settings menu: the app's log folders reach the stand-in server as one zip. */
@RunWith(RobolectricTestRunner::class)
class LogUploadTest {

    @Test
    fun logFolderReachesTheStandIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val server = StandInServer.shared()
        server.writeApiSettings(File(Environment.getExternalStorageDirectory(), "QuameDex/TPMS/Api"))
        val line = "upload-" + System.nanoTime()
        File(getInternalLogDir(app), "tpms.log").apply { parentFile!!.mkdirs() }.writeText(line)

        val result = runBlocking { doUploadLog(app, null) }

        assertEquals(result.toString() + result.throwable, true, result.data)
        val stored = File("target/stand-in-logs").listFiles()!!.filter { ZipUtils.isZipFile(it) }
        assertTrue(stored.any { zip ->
            ZipFile(zip).use { z -> z.entries().toList().any { z.getInputStream(it).reader().readText() == line } }
        })
    }
}
