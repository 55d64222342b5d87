/*
 * Restarts the app by scheduling its launch activity through AlarmManager half a second ahead and
 * then killing the current process, so the alarm starts the app again in a fresh process.
 */
package com.quamedex.tpms.utils

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.quamedex.bases.utils.LogUtils
import kotlin.system.exitProcess

object AppRebooter {

    private fun createRestartIntent(application: Application): PendingIntent? {
        // A package with no launcher activity gives null, and reboot() then returns after logging
        // without killing the process.
        val launchIntent: Intent = application.packageManager.getLaunchIntentForPackage(application.packageName)
            ?: return null
        val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        launchIntent.addFlags(flags)
        // FLAG_ONE_SHOT lets this pending intent be used only once; Android 12+ wants IMMUTABLE too.
        return PendingIntent.getActivity(application, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * 强制重启应用
     * @param context 任意上下文
     * @param caller 调用标签（用于日志）
     */
    fun reboot(context: Context, caller: String) {
        LogUtils.debug(caller, "reboot application!")
        val application = context.applicationContext as Application
        val pendingIntent = createRestartIntent(application) ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm has to be registered before exitProcess, because nothing runs after that call;
        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device.
        alarmManager.set(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + 500,
            pendingIntent
        )
        exitProcess(0)
    }
}
