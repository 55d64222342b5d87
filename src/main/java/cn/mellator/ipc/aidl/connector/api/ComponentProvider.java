package cn.mellator.ipc.aidl.connector.api;

import android.content.ComponentName;

import annotations.NotNull;

public interface ComponentProvider {
    @NotNull
    ComponentName getComponent();
}
