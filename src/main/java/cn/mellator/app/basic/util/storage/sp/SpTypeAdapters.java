/*
 * Factory of SpAccessor objects, one per value type that a shared-preference store holds:
 * booleans, numbers, strings, string sets and Parcelables.
 */
package cn.mellator.app.basic.util.storage.sp;

import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

import java.util.Set;

public interface SpTypeAdapters {
    @NotNull
    SpAccessor<Boolean> booleanType();

    @NotNull
    SpAccessor<Float> floatType();

    @NotNull
    SpAccessor<Integer> integerType();

    @NotNull
    SpAccessor<String> intType();

    @NotNull
    SpAccessor<Long> longType();

    /**
     * Parcelable accessors take a default value and the Class object, because the type V alone is
     * erased at runtime.
     */
    @NotNull
    <V extends Parcelable> SpAccessor<V> parcelableType(@NotNull V defaultValue,
                                                        @NotNull Class<V> cls);

    @NotNull
    SpAccessor<String> stringType();

    @NotNull
    SpAccessor<Set<String>> stringSetType();
}
