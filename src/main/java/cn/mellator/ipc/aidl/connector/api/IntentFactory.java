package cn.mellator.ipc.aidl.connector.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import annotations.NotNull;
import annotations.Nullable2;

public interface IntentFactory {
    /**
     * May return null, so callers must handle a missing Intent.
     */
    @Nullable2
    Intent createIntent(@NotNull Context context, @Nullable2 ComponentName componentName);
}
