/*
 * Holds a single constant string, APP_TAG.
 */
package com.quamedex.tpms;

import org.jetbrains.annotations.NotNull;

public final class AppTags {
    @NotNull
    public static final String APP_TAG = "TPMSApplication";
}
