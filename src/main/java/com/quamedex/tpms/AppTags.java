package com.quamedex.tpms;

import f6.l_2;

/**
 * APP_TAG is a compile-time constant, so users inline it and need recompiling after a change.
 */
public final class AppTags {
    @l_2
    public static final String APP_TAG = "TPMSApplication";
}
