/*
 * Supplies the domestic release hosts to the AppHostBasicApi base: getHost returns the primary
 * REST host and getBaseHost returns the secondary host. The bind, report and serial-number tire
 * URLs are delegated to a private OverseasReleaseConfig, so both regions share those release
 * endpoints.
 */
package com.quamedex.tpms.network;

import org.jetbrains.annotations.NotNull;

/** Domestic release hosts; tire URLs come from the overseas release config. */
public final class DomesticReleaseConfig extends AppHostBasicApi {

    @NotNull
    private final OverseasReleaseConfig overseasReleaseConfig = new OverseasReleaseConfig();

    @NotNull
    private final String releasePrimaryUrl = "https://restapi.example";
    @NotNull
    private final String releaseNextUrl = "http://next.example";

    public DomesticReleaseConfig() {
        super("domestic-host", "release");
    }

    @Override
    protected @NotNull String getHost() {
        return releasePrimaryUrl;
    }

    @Override
    public @NotNull String tireBindUrl() {
        return overseasReleaseConfig.tireBindUrl();
    }

    @Override
    public @NotNull String reportTireUrl() {
        return overseasReleaseConfig.reportTireUrl();
    }

    @Override
    public @NotNull String getBaseHost() {
        return releaseNextUrl;
    }

    @Override
    public @NotNull String tireSnUrl() {
        return overseasReleaseConfig.tireSnUrl();
    }
}
