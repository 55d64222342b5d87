/*
 * Decodes the response body as text using the Content-Type charset, UTF-8 if none; the request and
 * class are ignored.
 */
package com.quamedex.bases.net.request;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringResponseParser implements ResponseParser<String> {
    @Override
    public String parse(Request2 request,byte[] body, Map<String, String> headers, Class<?> clazz) {
        try {
            return new String(body, HttpHeaderUtils.parseCharset(headers,HttpConstants.CHARSET_UTF8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only on an unsupported charset name, decoding with the platform default instead.
        return new String(body);
    }
}
