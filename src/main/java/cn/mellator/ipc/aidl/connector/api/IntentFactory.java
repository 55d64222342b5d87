/*
 * Builds an Intent from a Context and an optional ComponentName, and may return null, so callers
 * must handle having no Intent.
 */
package cn.mellator.ipc.aidl.connector.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IntentFactory {
    @Nullable
    Intent createIntent(@NonNull Context context, @Nullable ComponentName componentName);
}
