/*
 * Activity with no UI that handles a USB intent and closes right away. When the TPMS data source
 * is local, it copies the incoming intent, sets the device-permission action, adds whether USB
 * permission is already held for the "device" extra, and sends it as a local broadcast.
 */
package com.quamedex.tpms.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.utils.LocalBroadcastHelper;
import com.quamedex.tpms.utils.TpmsHelper;

public class UsbEventReceiverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules the close, so the rest of onCreate still runs.
        finish();
        if (TpmsHelper.isLocalSource()) {
            // The copy keeps the original extras, including the USB device, for the receivers.
            Intent intent = new Intent(getIntent());
            intent.setAction("tpms.intent.action.REQUEST_DEVICE_USE_PERMISSION");
            // UsbManager.hasPermission reports whether the app already holds permission for the
            // device in the intent's "device" extra.
            intent.putExtra("permission", ((UsbManager) getSystemService(USB_SERVICE)).hasPermission((UsbDevice) getIntent().getParcelableExtra("device")));
            LocalBroadcastHelper.getInstance().sendBroadcast(intent);
        }
        // Logs only when logging is enabled.
        if (LogUtils.enabled) {
            LogUtils.error("UsbEventReceiverActivity", "处理USB权限,不弹权限申请. isPeripheralDataSourceType = %s", TpmsHelper.isLocalSource());
        }
    }
}
