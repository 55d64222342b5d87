/*
 * Supplies the overseas debug hosts to AppHostBasicApi: getHost returns the primary HTTPS host and
 * getBaseHost returns a LAN address. Every other URL is inherited unchanged.
 */
package com.quamedex.tpms.network;

import org.jetbrains.annotations.NotNull;

/** Overseas debug hosts */
public final class OverseasDebugConfig extends AppHostBasicApi {

    @NotNull
    private final String primaryUrl = "https://overseas.dev.example";
    @NotNull
    private final String nextUrl = "http://192.168.1.135:8089";

    public OverseasDebugConfig() {
        super("overseas-host","debug");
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
