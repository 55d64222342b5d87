/*
 * Wraps Context calls for starting activities, services and broadcasts and for binding services,
 * using the receiver Intent or ComponentName as the target. startActivityCompat resolves an
 * Activity from the context and adds launch flags through addLaunchFlags. It starts for a result
 * only when it found an Activity.
 */
package cn.mellator.app.basic.extension

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.LogUtils

inline fun Intent.addLaunchFlags(context: Context) {
    // Starting an activity from a non-Activity context requires a new task, so NEW_TASK is added
    // in that case.
    if (context !is Activity) {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
}

inline fun Intent.bindService(context: Context, conn: ServiceConnection, flags: Int): Boolean {
    return context.bindService(this, conn, flags)
}

inline fun ComponentName.startComponent(context: Context) {
    context.startActivity(Intent().also {
        it.component = this
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    })
}

inline fun Intent.sendBroadcast(context: Context) {
    context.sendBroadcast(this)
}

inline fun Intent.launchIntent() {
    // Uses the application context, so NEW_TASK is added unless findActivity yields an Activity.
    startActivityCompat(AppUtils.getApplication())
}

fun Intent.startActivityCompat(context: Context, forResult: Boolean = false, options: Bundle? = null) {
    // Falls back to the given context when findActivity returns null.
    var intentContext = context.findActivity() ?: context

    addLaunchFlags(intentContext)

    // Without an Activity no result can be delivered, so a forResult request is only logged and a
    // plain start follows.
    if (intentContext !is Activity) {
        if (forResult)
            LogUtils.d("IntentExtension", "context is not an Activity, can not startActivityForResult.")
    } else if (forResult) {
        // The request code is fixed at 1, so the caller's onActivityResult must check for 1.
        intentContext.startActivityForResult(this, 1, options)
        return
    }
    intentContext.startActivity(this, options)
}

@RequiresApi(Build.VERSION_CODES.O)
inline fun Intent.startForegroundService(context: Context) {
    context.startForegroundService(this)
}

inline fun Intent.startService(context: Context) {
    context.startService(this)
}
