/*
 * Reacts to boot completion by updating reminder flags and a launch counter in SharedPrefs and
 * then starting TPMSService as a foreground service; for the SHOW_FLOW action it only stores a
 * flag. Every received intent, including any other action, is then forwarded through
 * LocalBroadcastHelper.
 */
package com.quamedex.tpms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.service.TPMSService;
import com.quamedex.tpms.utils.LocalBroadcastHelper;
import com.quamedex.messenger.SharedPrefs;

/**
 * 开机广播接收
 */
public class TPMSReceiver extends BroadcastReceiver {

    /**
     * ContextCompat.startForegroundService starts TPMSService as a foreground service where the
     * platform requires that, and the service must then enter the foreground promptly.
     */
    private void startTpmsService(Context context) {
        Intent intent = new Intent(context, TPMSService.class);
        ContextCompat.startForegroundService(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Boot handling updates preferences before starting the service, so the service can read
        // the new values.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            //1. 可以显示提示框
            SharedPrefs.putBoolean(context, "can_show_signal_lose_reminder", true);
            //2. 可以显示权限提示框
            int carLaunchCount = SharedPrefs.getInt2(context, "car_launch_count");
            if (carLaunchCount >= 10) {
                SharedPrefs.putBoolean(context, "can_show_permission_popup", true);
                SharedPrefs.putInt(context, "car_launch_count", 0);
            } else {
                carLaunchCount++;
                SharedPrefs.putInt(context, "car_launch_count", carLaunchCount);
            }
            // On the boot that resets the counter, this logs the value read (10 or more), not the
            // 0 that was stored.
            LogUtils.debug("接受到开机广播: carLaunchCount = " + carLaunchCount);

            startTpmsService(context);
        } else if ("quamedex.intent.SHOW_FLOW".equals(intent.getAction())) {
            // Stores true under is_displacement_success; no service is started for this action.
            SharedPrefs.putBoolean(context, "is_displacement_success", true);
        }

        // Runs for every intent after the preferences are updated; apply makes new values visible
        // in memory at once, so local receivers already see them.
        LocalBroadcastHelper.getInstance().sendBroadcast(intent);
    }
}
