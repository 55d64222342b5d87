/*
 * Fluent builder that fills the single HttpRequest created up front by the subclass's newRequest.
 * Each setter writes straight into that instance, and build only checks the url.
 */
package cn.mellator.user.request;

import android.text.TextUtils;

import com.quamedex.bases.net.request.ResponseCallback;
import com.quamedex.bases.net.request.RequestOptions;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public abstract class RequestBuilder {

    protected final HttpRequest request;

    /**
     * newRequest runs from this constructor, before any subclass fields are initialized, so
     * implementations must not rely on them.
     */
    protected RequestBuilder() {
        request = newRequest();
    }

    /**
     * 创建一个request实例
     */
    protected abstract HttpRequest newRequest();

    /**
     * 增加参数
     * @param key  key
     * @param value value
     */
    public RequestBuilder addParam(String key, Object value) {
        // The params map is created on first use and keeps insertion order; a repeated key
        // replaces the earlier value. Params are ignored when a JSON body is also set.
        LinkedHashMap<String, Object> params = request.params;
        if (params == null) {
            params = new LinkedHashMap<>();
            request.params = params;
        }
        params.put(key, value);
        return this;
    }

    /**
     * request body
     */
    public RequestBuilder setJsonBody(JSONObject body) {
        request.jsonBody = body;
        return this;
    }

    /**
     * 构建request
     */
    public final HttpRequest build() {
        // Rejects a null or empty url. Every call returns the same instance, so setters used after
        // build still change it.
        if (TextUtils.isEmpty(request.url)) {
            throw new IllegalArgumentException("url must be not empty.");
        }
        return request;
    }

    /**
     * 请求回调
     */
    public RequestBuilder setCallback(ResponseCallback callback) {
        this.request.callback = callback;
        return this;
    }


    /**
     * 回调是否放回主线程
     */
    public RequestBuilder setCallbackOnMain(boolean callbackOnMain) {
        this.request.callbackOnMain = callbackOnMain;
        return this;
    }

    /**
     * 请求方法
     */
    public RequestBuilder setMethod(String method) {
        this.request.method = method;
        return this;
    }

    /**
     * response 解析
     */
    public RequestBuilder setParser(ResponseParser parser) {
        this.request.parser = parser;
        return this;
    }

    /**
     * request headers
     */
    public RequestBuilder setHeaders(RequestOptions headers) {
        request.headers = headers;
        return this;
    }

    /**
     * tag
     */
    public RequestBuilder setTag(Object tag) {
        this.request.tag = tag;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        this.request.url = url;
        return this;
    }


}
