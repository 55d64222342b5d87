package cn.mellator.app.basic.util.storage.sp;

import annotations.NotNull;

public interface SpProvider {
    @NotNull
    KVStore getStore();

    @NotNull
    SpTypeAdapters getTypes();

    /**
     * Fallback implementations: every provider that uses them gets the same PrefsDelegates store
     * and the SpTypeAccessors instance.
     */
    public static final class SpProviderDefaults {
        @NotNull
        public static KVStore getStore(@NotNull SpProvider spProvider) {
            return PrefsDelegates.store();
        }

        @NotNull
        public static SpTypeAdapters getTypes(@NotNull SpProvider spProvider) {
            return SpTypeAccessors.INSTANCE;
        }
    }
}
