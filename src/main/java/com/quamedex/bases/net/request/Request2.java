/*
 * Holds one HTTP request's settings and state: package-visible fields are set within this package,
 * execute passes it to the RequestDispatcher singleton, and cancel reaches the executor the
 * dispatcher attached. The body is built once, JSON-encoded from params when needed, passed
 * through SecurityHelper.encryptRequestBody and cached.
 */
package com.quamedex.bases.net.request;

import com.quamedex.bases.net.SecurityHelper;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Request2 {
    /**
     * Defaults: GET, main-thread callbacks, String parsing and ONLY_NETWORK caching.
     */
    String method = HttpConstants.METHOD_GET;
    String url;
    Object tag; //标记
    Map<String, Object> params;
    RequestBody2 requestBody;//请求主体，通常是json等
    ResponseCallback callback;
    boolean callbackOnMainThread = true;
    RequestOptions requestOption;
    private boolean canceled = false;
    private final Object lock = new Object();
    ResponseParser responseParser = new StringResponseParser();
    CachePolicy cacheStrategy = CachePolicy.ONLY_NETWORK;
    Class<?> responseClass;
    String[] headerNames;
    RequestFlags flags;
    boolean useJsonBody = true;

    private byte[] cachedBody; //已拼装好的body数据


    private RequestExecutor requestManager;

    Request2() {
    }

    /**
     * Lets code outside the package obtain instances despite the package-private constructor.
     */
    public static class RequestFactory extends RequestBuilder {
        @Override
        protected Request2 createRequest() {
            return new Request2();
        }
    }

    /**
     * Synchronized; the first non-null result is cached and returned by every later call. A POST
     * with no body object and useJsonBody set is encoded from params, giving "{}" when params is
     * null. A null serialization caches nothing, so the next call retries.
     */
    public synchronized byte[] buildBody() {
        if (cachedBody == null) {
            RequestBody2 body2 = requestBody;
            if (body2 == null && HttpConstants.METHOD_POST.equals(method) && useJsonBody) {
                body2 = new JsonRequestBody(params == null ? Collections.<String, Object>emptyMap() : params);
            }
            byte[] parambody = body2 == null ? null : body2.serialize(this, params);
            if (parambody != null) {
                Charset charset = null;
                // Only a JsonRequestBody, including the default one created above, supplies a
                // charset; any other body passes null.
                if (body2 instanceof JsonRequestBody) {
                    charset = Charset.forName(((JsonRequestBody) body2).getCharset());
                }
                cachedBody = SecurityHelper.encryptRequestBody(url, flags, parambody, charset);
            }

        }
        return cachedBody;
    }

    public String getContentType() {
        // Without a body object this is JSON in UTF-8, even for a GET that sends no body.
        return requestBody == null ? "application/json; charset=utf-8" : requestBody.getContentType();
    }

    public RequestBody2 getRequestBody() {
        return requestBody;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void cancel() {
        // Runs first so the request is marked canceled and loses its callback even when no
        // executor is attached yet; the executor is then given a filter matching only this
        // instance by identity.
        clearCallback();
        if (requestManager != null) {
            requestManager.cancel(new Filter() {
                @Override
                public boolean accept(Request2 request) {
                    return request == Request2.this;
                }
            });
        }
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public CachePolicy getCacheStrategy() {
        return cacheStrategy;
    }

    public List<String> getHeaderNames() {
        // Arrays.asList returns a fixed-size view over the array, so add and remove throw.
        return headerNames == null ? Collections.emptyList() : Arrays.asList(headerNames);
    }

    public Map<String, Object> getParams() {
        return params == null ? Collections.emptyMap() : Collections.unmodifiableMap(params);
    }

    public String getOption(String name) {
        RequestOptions options = requestOption;
        return options == null ? null : options.headers.get(name);
    }

    public RequestFlags getFlags() {
        return flags;
    }

    public boolean isCallbackOnMainThread() {
        return callbackOnMainThread;
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    public void clearCallback() {
        synchronized (lock) {
            // Both writes happen under the lock, so isCanceled sees canceled only after the
            // callback has been dropped.
            this.callback = null;
            this.canceled = true;
        }
    }

    public ResponseParser getResponseParser() {
        return responseParser;
    }

    public void execute() {
        // Throws IllegalStateException unless RequestDispatcher was initialized first.
        RequestDispatcher.getInstance().execute(this);
    }

    public RequestExecutor getRequestManager() {
        return requestManager;
    }

    /**
     * Called by RequestDispatcher.execute before delegating; without it cancel only flags the
     * request.
     */
    protected Request2 setRequestManager(RequestExecutor requestManager) {
        this.requestManager = requestManager;
        return this;
    }

    public interface Filter {
        boolean accept(Request2 request);
    }


    public String getMethod() {
        return method;
    }


    @Override
    public String toString() {
        return "Request{" +
                "mRequestMethod='" + method + '\'' +
                ", mUrl='" + url + '\'' +
                ", mTag=" + tag +
                ", mRequestCallback=" + callback +
                ", mCallbackOnMainThread=" + callbackOnMainThread +
                ", mRequestOption=" + requestOption +
                ", mCanceled=" + canceled +
                ", mLock=" + lock +
                ", mRequestManager=" + requestManager +
                '}';
    }

    public RequestOptions getOptions() {
        return requestOption;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
