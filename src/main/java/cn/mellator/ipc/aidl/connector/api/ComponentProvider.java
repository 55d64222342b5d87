/*
 * Supplies a non-null Android ComponentName to whoever needs one.
 */
package cn.mellator.ipc.aidl.connector.api;

import android.content.ComponentName;

import androidx.annotation.NonNull;

public interface ComponentProvider {
    @NonNull
    ComponentName getComponent();
}
