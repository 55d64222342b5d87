/*
 * Handles an uncaught exception by restarting the app, and after repeated crashes shows an error
 * dialog instead. A cache file stores the time of the first crash in the current run and a count,
 * as time:<ms>,count:<n>. Each crash reads the file, updates it, then either reboots or opens
 * CatchExceptionDialogActivity.
 */
package com.quamedex.tpms.utils

import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.DeadSystemException
import android.os.SystemClock
import android.util.Log
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.activity.CatchExceptionDialogActivity
import java.io.File

private const val TAG = "CatchError"

fun handleUncaughtCrash(
    context: Application,
    t: Thread,
    e: Throwable
) {
    LogUtils.error(TAG, e, "catch error t = $t,e = $e")
    // A dead system server gets an immediate restart, and the crash record is not touched.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
        && e is DeadSystemException
    ) {
        AppRebooter.reboot(context, "catch DeadSystemException!")
        return
    }
    val filePath = context.cacheDir.absolutePath + File.separator + "ExceptionRecord.txt"
    val record = FileUtils.readFileTextByPath(filePath)
    val current = SystemClock.elapsedRealtime()
    var time = SystemClock.elapsedRealtime()
    var count = 1
    if (record.isNullOrEmpty()) {
        FileUtils.writeString(filePath, formatRecord(current, 1), false)
        LogUtils.debug(TAG, "无记录，重置")
        AppRebooter.reboot(context, "catch error first!")
        return
    }
    try {
        // Each comma-separated piece is matched by its key and parsed after the colon; when
        // parsing throws, the defaults (now, count 1) remain, so the crash counts as inside the
        // window.
        val re = record.split(',')
        for (r in re) {
            if (r.contains("time")) {
                time = r.substringAfter(':').trim().toLong()
                continue
            }
            if (r.contains("count")) {
                count = r.substringAfter(":").trim().toInt()
            }
        }
    } catch (e: Exception) {
        LogUtils.error(TAG, e, "读取错误次数失败！！")
    }
    LogUtils.debug(TAG, "path:$filePath,errorRecord:$record,time:$time,count:$count")
    // A gap longer than 10 000 ms starts a new run, and abs also treats a stored time later than
    // now as outside the window.
    if (kotlin.math.abs(current - time) > 10_000L) {
        LogUtils.debug(TAG, "无效记录，重置")
        FileUtils.writeString(filePath, formatRecord(current, 1), false)
        AppRebooter.reboot(context, "reset first catch error ")
        return
    }
    val newCount = count + 1
    LogUtils.debug(TAG, "3秒内发生崩溃次数:$newCount")
    // Worked run: the first crash writes count 1 and restarts; a second crash within 10 s gives 2
    // and restarts; a third gives 3 and opens the dialog.
    if (newCount >= 3) {
        LogUtils.debug(TAG, "3秒内发生3次崩溃，弹窗！")
        // With count 0 saved, a later crash inside the window counts 1 and restarts.
        FileUtils.writeString(filePath, formatRecord(current, 0), false)
        // NEW_TASK is required because the activity is started from an Application context.
        val intent = Intent(context, CatchExceptionDialogActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("exception_msg", e.message)
            .putStringArrayListExtra(
                "exception_trace",
                ArrayList<String>().apply {
                    add(Log.getStackTraceString(e))
                }
            )
        context.startActivity(intent)
        return
    }
    LogUtils.debug(TAG, "更新崩溃次数:$newCount")
    // The first crash's time is kept, so the window is measured from the start of the run.
    FileUtils.writeString(filePath, formatRecord(time, newCount), false)
    AppRebooter.reboot(context, "catch error time:$newCount!")
}

private fun formatRecord(time: Long, count: Int): String {
    return "time:$time,count:$count"
}
