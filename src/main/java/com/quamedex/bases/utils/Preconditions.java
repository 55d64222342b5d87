package com.quamedex.bases.utils;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Returns the given builder, so a chain can start from a method result.
     */
    public static <T> T builder(T builder) {
        return builder;
    }
}
