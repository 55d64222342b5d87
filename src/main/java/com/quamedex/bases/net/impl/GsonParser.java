package com.quamedex.bases.net.impl;

import com.quamedex.bases.net.request.HttpHeaderUtils;
import com.quamedex.bases.net.request.Request2;
import com.quamedex.bases.net.request.ResponseParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GsonParser implements ResponseParser<Object> {

    private Gson mGson;

    /**
     * The Gson instance is created on first use and reused afterwards.
     */
    private Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }


    @Override
    public Object parse(Request2 request, byte[] bytes, Map<String, String> headers, Class<?> clazz) {
        try {

            // An unsupported charset name makes the String constructor throw; the trace is printed
            // and the body is parsed in the platform charset instead.
            return getGson().fromJson(new String(bytes, HttpHeaderUtils.parseCharset(headers,
                    "UTF-8")), clazz);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getGson().fromJson(new String(bytes), clazz);
    }
}
