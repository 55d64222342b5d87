/*
 * Holds one private string constant, which no code outside the class can read.
 */
package com.quamedex.tpms.ui.view;

import org.jetbrains.annotations.NotNull;

public final class TireMatchConstants {
    @NotNull
    private static final String TIRE_MATCH_TAG = "TireMatchDialog";
}
