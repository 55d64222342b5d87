package cn.mellator.app.basic.util.storage.sp;

import annotations.NotNull;

public interface SpAccessor<V> {
    V get(@NotNull SpProvider spProvider, @NotNull Class<?> clazz, @NotNull String key, V value);

    void set(@NotNull SpProvider spProvider, @NotNull Class<?> clazz, @NotNull String key, V value, boolean commit);

    public static final class SpAccessorDefaults {
        /**
         * Fills in omitted arguments, then forwards to set. A non-null superMarker always throws.
         */
        public static void set(SpAccessor accessor, SpProvider spProvider, Class clazz, String key, Object value, boolean commit, int defaultMask, Object superMarker) {
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: set");
            }
            // Bit 16 marks commit as omitted, so it falls back to false.
            if ((defaultMask & 16) != 0) {
                commit = false;
            }
            accessor.set(spProvider, clazz, key, value, commit);
        }
    }
}
