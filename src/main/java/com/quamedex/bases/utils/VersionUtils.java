package com.quamedex.bases.utils;

public final class VersionUtils {
    private VersionUtils() {
    }

    /**
     * A version code sent as text; -1, below every installed version, when it is no number.
     */
    public static int parseVersionCode(String versionCode) {
        return NumberUtils.parseInt(versionCode, -1);
    }
}
