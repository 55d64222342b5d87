/*
 * Supplies the domestic debug hosts to the AppHostBasicApi base: getHost returns the primary test
 * host and getBaseHost returns the LAN host. The three tire URLs are delegated to a private
 * OverseasDebugConfig, so domestic and overseas debug builds call the same tire endpoints.
 */
package com.quamedex.tpms.network;

import org.jetbrains.annotations.NotNull;

/** Domestic debug hosts; tire URLs come from the overseas debug config. */
public final class DomesticDebugConfig extends AppHostBasicApi {

    @NotNull
    private final OverseasDebugConfig overseasConfig = new OverseasDebugConfig();

    @NotNull
    private final String debugPrimaryUrl = "https://test.example";
    @NotNull
    private final String debugNextUrl = "http://192.168.1.135:8088";

    public DomesticDebugConfig() {
        super("domestic-host","debug");
    }

    @Override
    protected @NotNull String getHost() {
        return debugPrimaryUrl;
    }

    @Override
    public @NotNull String tireBindUrl() {
        return overseasConfig.tireBindUrl();
    }

    @Override
    public @NotNull String reportTireUrl() {
        return overseasConfig.reportTireUrl();
    }

    @Override
    public @NotNull String getBaseHost() {
        return debugNextUrl;
    }

    @Override
    public @NotNull String tireSnUrl() {
        return overseasConfig.tireSnUrl();
    }
}
