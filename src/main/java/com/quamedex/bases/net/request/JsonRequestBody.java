/*
 * Serializes a JSON object, built from a map if needed, into bytes in a chosen charset, UTF-8 by
 * default, and reports a matching JSON content type.
 */
package com.quamedex.bases.net.request;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequestBody implements RequestBody2 {
    private final String charset;
    private final JSONObject jsonBody;

    public JsonRequestBody(JSONObject jsonBody) {
        this(jsonBody, HttpConstants.CHARSET_UTF8);
    }

    public JsonRequestBody(JSONObject jsonBody, String charset) {
        this.charset = charset;
        this.jsonBody = jsonBody;
    }

    public JsonRequestBody(Map<String, Object> params) {
        this(params, HttpConstants.CHARSET_UTF8);
    }

    public JsonRequestBody(Map<String, Object> params, String charset) {
        this(new JSONObject(params), charset);
    }

    @Override
    public byte[] serialize(Request2 request, @Nullable Map<String, Object> formParams) {
        try {
            JSONObject json = jsonBody;
            // The stored object wins; form params are used only when no object was given, and with
            // neither present the method returns null.
            if (json == null && formParams != null) {
                json = new JSONObject(formParams);
            }
            if (json != null) {
                return json.toString().getBytes(charset);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null is also returned when the charset name is not supported, after the stack trace is
        // printed.
        return null;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=" + charset;
    }

    public String getCharset() {
        return charset;
    }
}
