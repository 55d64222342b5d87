/*
 * Holds one process-wide KVStore that is set once through inject and read through getInstance,
 * which returns null until then.
 */
package cn.mellator.app.basic.util.storage.sp;

import com.quamedex.bases.utils.LogUtils;

public final class KVStoreHolder {
    /**
     * Volatile, so a store injected on one thread is seen by readers on other threads.
     */
    private static volatile KVStore instance;

    static KVStore getInstance() {
        return instance;
    }

    static void inject(KVStoreFactory factory) {
        // A second inject throws instead of replacing the store.
        if (instance != null) {
            throw new IllegalStateException("inject store failed: Already injected:" + instance.getName());
        }
        KVStore store = factory.get();
        LogUtils.debug("KVStore", "inject store:" + store.getName());
        instance = store;
    }
}
