package com.quamedex.bases.utils;

import android.content.Context;

/**
 * String values in the {@link SpUtils} file; writing null removes the key.
 */
public final class SpStore extends SpUtils {
    private SpStore() {
    }

    public static String read(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static void write(Context context, String key, String value) {
        putString(context, key, value);
    }
}
