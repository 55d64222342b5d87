package cn.mellator.app.basic.util.storage.sp;

import annotations.NotNull;

/**
 * Its get result is what KVStoreHolder.inject stores.
 */
public interface KVStoreFactory {
    @NotNull
    KVStore get();

    @NotNull
    String getName();
}
