/*
 * Declares a final class holding one private string constant and no methods.
 */
package com.quamedex.tpms.pandora;

import org.jetbrains.annotations.NotNull;

public final class ActivityNames {
    @NotNull
    private static final String activitiesHolderName = "ActivitiesHolder";
}
