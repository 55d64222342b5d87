package com.quamedex.bases.utils;

/**
 * Another name of {@link SdkUtils}.
 */
public final class AppCompatVerFacade extends SdkUtils {
    private AppCompatVerFacade() {
    }
}
