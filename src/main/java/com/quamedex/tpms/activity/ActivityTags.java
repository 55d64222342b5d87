/*
 * Holds one private constant tag string for the main activity.
 */
package com.quamedex.tpms.activity;

import org.jetbrains.annotations.NotNull;

public final class ActivityTags {
    private static final @NotNull String mainActivityTag = "MainActivity";
}
