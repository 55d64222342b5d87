/*
 * Turns a request into body bytes, with params possibly null, and names its content type.
 */
package com.quamedex.bases.net.request;

import androidx.annotation.Nullable;

import java.util.Map;

public interface RequestBody2 {

    byte[] serialize(Request2 request, @Nullable Map<String, Object> params);

    String getContentType();
}
