/*
 * Reads headers: one nullable value by name, or all names mapped to their value lists.
 */
package com.quamedex.bases.net.request;

import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;

public interface HeaderSource {

    @Nullable
    String getHeader(String name);

    Map<String, List<String>> getHeaders();
}
