/*
 * Sends parameterless broadcasts through the application context to mute or unmute system sound,
 * plus a no-data broadcast; every call logs the caller's tag at error level.
 */
package com.quamedex.tpms.utils;

import android.content.Intent;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.TPMSApplication;

public class BroadcastHelper {
    private static final String TAG = "BroadcastHelper";

    public static void sendMuteBroadcast(String tag) {
        LogUtils.error(TAG, tag + " 关闭系统声音");
        TPMSApplication.getAppContext().sendBroadcast(new Intent("com.unisound.unicar.action.mute"));
    }

    public static void sendUnmuteBroadcast(String tag) {
        LogUtils.error(TAG, tag + "打开系统声音");
        TPMSApplication.getAppContext().sendBroadcast(new Intent("com.unisound.unicar.action.unmute"));
    }

    public static void sendNoReceiveDataBroadcast2(String tag) {
        // The caller's tag travels as EXTRA_TEXT, and unlike the mute pair the log line is written
        // after sending.
        TPMSApplication.getAppContext().sendBroadcast(new Intent("tpms.intent.action.NO_RECEIVE_DATA").putExtra(Intent.EXTRA_TEXT, tag));
        LogUtils.error(TAG, tag + " sendNoReceiveDataBroadcast()");
    }
}
