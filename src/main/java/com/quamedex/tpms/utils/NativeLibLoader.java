package com.quamedex.tpms.utils;

import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.LogUtils;
import com.getkeepsafe.relinker.ReLinker;
import com.getkeepsafe.relinker.ReLinkerInstance;

public final class NativeLibLoader {

    /**
     * Throws so that even reflective construction fails; the class has only static members.
     */
    private NativeLibLoader() throws IllegalAccessException {
        throw new IllegalAccessException();
    }

    private static void logMessage(String str) {
        LogUtils.error("SoLoader", str);
    }

    public static void loadLibrary(String name) {
        loadLibraryWithFallback(name, false);
    }

    /**
     * With lastFallback false, any load failure is rethrown as UnsatisfiedLinkError keeping only
     * the message; with true, a second attempt goes through relinker.force() and its failure
     * propagates.
     */
    public static void loadLibraryWithFallback(String name, boolean lastFallback) {
        ReLinkerInstance relinker =
                ReLinker.log(msg -> logMessage(msg));
        try {
            relinker.loadLibrary(AppUtils.getApplication(), name);
        } catch (Throwable tr) {
            LogUtils.error("SoLoader", tr, "load " + name + " so 失败.");
            if (!lastFallback) {
                throw new UnsatisfiedLinkError(tr.getMessage());
            }
            relinker.force().loadLibrary(AppUtils.getApplication(), name);
        }
    }

}
