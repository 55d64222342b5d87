/*
 * Contract for querying and toggling a platform component: availability, enabled and ready flags,
 * a state change driven by a RadioOrder, optional name and detail lookups, a launch Intent and an
 * optional StateSource for change notifications. The nested PlatformInfoDefaults bridges let a
 * caller omit the string argument of the two lookups by setting bit 0 of a mask.
 */
package com.quamedex.bases.system;

import android.content.Intent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import radio.RadioOrder;

public interface PlatformInfoProvider {

    boolean isAvailable();

    boolean isEnabled();

    boolean setState(@NotNull RadioOrder order, boolean enabled);

    @Nullable
    String getPlatformName(@Nullable String type);

    @Nullable
    String getPlatformDetail(@Nullable String state);

    boolean isReady();

    @Nullable
    Intent getLaunchIntent();

    @Nullable
    StateSource getStateSource();

    /**
     * Bridges for calls that leave out the optional argument: when bit 0 of the mask is set
     * the argument is replaced by {@code null}.
     */
    final class PlatformInfoDefaults {
        public static String getPlatformName(PlatformInfoProvider thiz, String type, int mask, Object o) {
            // Only a null trailing argument is accepted; any other value makes the call fail with
            // UnsupportedOperationException.
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: platformName");
            }
            // Example: with mask 1 the provider receives null whatever type holds; with mask 0 it
            // receives type unchanged.
            return thiz.getPlatformName((mask & 1) != 0 ? null : type);
        }

        public static String getPlatformDetail(PlatformInfoProvider thiz, String state, int mask, Object o) {
            if (o != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: platformDetail");
            }
            return thiz.getPlatformDetail((mask & 1) != 0 ? null : state);
        }
    }
}
