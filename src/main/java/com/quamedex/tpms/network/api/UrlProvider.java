/*
 * Supplies one URL string, which implementations may compute or cache.
 */
package com.quamedex.tpms.network.api;

import org.jetbrains.annotations.NotNull;

public interface UrlProvider {
    @NotNull
    String getUrl();
}
