/*
 * Holds one private tag string constant and has no methods.
 */
package com.quamedex.tpms.network;

import org.jetbrains.annotations.NotNull;

public final class NsiConstants {

    @NotNull
    private static final String TAG = "NSI";
}
