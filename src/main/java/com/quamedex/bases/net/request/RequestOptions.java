/*
 * Mutable per-request settings: a lazily created header map plus connect, read and write timeouts
 * of 8000 each, with create() seeding a Charset header of UTF-8.
 */
package com.quamedex.bases.net.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RequestOptions {
    /**
     * Package-private so RequestDispatcher can merge defaults straight into it; stays null until a
     * header is added.
     */
    Map<String, String> headers;

    private int connectTimeout = 8000;
    private int readTimeout = 8000;
    private int writeTimeout = 8000;
    private boolean keepAlive = false;

    private static Map<String, String> defaultHeaders() {
        Map<String,String> map = new HashMap<>();
        map.put("Charset", HttpConstants.CHARSET_UTF8);
        return map;
    }

    public static RequestOptions create() {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.putHeaders(defaultHeaders());
        return requestOptions;
    }

    /**
     * Existing keys are overwritten by the given map's values.
     */
    public RequestOptions putHeaders(Map<String, String> headers) {
        if(this.headers == null){
            this.headers = new HashMap<String,String>();
        }
        this.headers.putAll(headers);
        return this;
    }

    public RequestOptions header(String name, String value){
        if(this.headers == null){
            this.headers = new HashMap<String,String>();
        }
        this.headers.put(name, value);
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public RequestOptions enableKeepAlive() {
        keepAlive = true;
        return this;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     *
     * @return Collections.unmodifiableMap(headers)
     */
    public Map<String, String> getHeaders() {
        // The view is live, so headers added later show through, and it is an empty map, not null,
        // when none were ever added.
        return headers == null? Collections.<String,String>emptyMap(): Collections.unmodifiableMap(headers);
    }

    public RequestOptions connectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public RequestOptions readTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }


    /**
     * Returns void unlike the other setters, so it cannot be chained.
     */
    public void writeTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    /**
     * Same effect as header but without returning this.
     */
    public void putHeader(String key, String value) {
        if(headers == null){
            headers = new HashMap<>();
        }
        headers.put(key,value);
    }
}
