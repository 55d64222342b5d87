package cn.mellator.app.basic.util.storage.sp;

import android.content.SharedPreferences;
import android.os.Parcelable;

import annotations.NotNull;
import annotations.Nullable2;

/**
 * Extends SharedPreferences, so the standard reads work on it; it adds parcelable values and
 * clear.
 */
public interface KVStore extends SharedPreferences {

    void clear();

    void putParcelable(@NotNull String key, @Nullable2 Parcelable value);

    /**
     * Declared non-null, so the caller must pass a default of the same type.
     */
    @NotNull
    <T extends Parcelable> T getParcelable(@NotNull String key, @NotNull Class<T> clazz, @NotNull T defaultValue);

    @NotNull
    String getName();
}
