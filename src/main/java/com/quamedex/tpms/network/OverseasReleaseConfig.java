/*
 * Supplies the overseas release hosts to AppHostBasicApi: getHost returns the primary REST host
 * and getBaseHost returns the secondary host. Every other URL is inherited unchanged.
 */
package com.quamedex.tpms.network;

import org.jetbrains.annotations.NotNull;

/** Overseas release hosts */
public final class OverseasReleaseConfig extends AppHostBasicApi {

    @NotNull
    private final String primaryUrl = "https://restapi.overseas.example";
    @NotNull
    private final String nextUrl = "http://overseas.next.example";

    public OverseasReleaseConfig() {
        super("overseas-host", "release");
    }

    @Override
    protected @NotNull String getHost() {
        return primaryUrl;
    }

    @Override
    public @NotNull String getBaseHost() {
        return nextUrl;
    }
}
