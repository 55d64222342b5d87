/*
 * Wraps LocalBroadcastManager behind one eagerly created instance, so Intents pass only between
 * receivers inside this app process. Every call looks up the manager for the application context,
 * so all callers share one registry. A receiver must be unregistered with the same object that
 * registered it.
 */
package com.quamedex.tpms.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quamedex.tpms.TPMSApplication;

/**
 * Local broadcast helper
 */
public final class LocalBroadcastHelper {

    private static final LocalBroadcastHelper instance;

    static {
        // Built in the static initializer, so getInstance never returns null and needs no locking.
        instance = new LocalBroadcastHelper();
    }

    public static LocalBroadcastHelper getInstance() {
        return instance;
    }

    public void registerReceiver(
            @NonNull BroadcastReceiver receiver,
            @NonNull IntentFilter filter
    ) {
        LocalBroadcastManager.getInstance(
                TPMSApplication.getAppContext()
        ).registerReceiver(receiver, filter);
    }

    public void registerReceiverForAction(
            @NonNull BroadcastReceiver receiver,
            @NonNull String action
    ) {
        registerReceiver(receiver, new IntentFilter(action));
    }

    public boolean sendBroadcast(@NonNull Intent intent) {
        // Returns true when at least one registered receiver matched the intent. Delivery itself
        // happens later on the main thread.
        return LocalBroadcastManager.getInstance(
                TPMSApplication.getAppContext()
        ).sendBroadcast(intent);
    }

    public void unregisterReceiver(@NonNull BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(
                TPMSApplication.getAppContext()
        ).unregisterReceiver(receiver);
    }

}
