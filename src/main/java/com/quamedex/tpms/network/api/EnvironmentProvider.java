/*
 * Exposes the domestic and the overseas BasicApi environments.
 */
package com.quamedex.tpms.network.api;

import org.jetbrains.annotations.NotNull;

public interface EnvironmentProvider {
    @NotNull
    BasicApi getDomesticEnv();

    @NotNull
    BasicApi getOverseasEnv();
}
