/*
 * Singleton that every Request2.execute goes through: after init2 or init3 supplies a
 * RequestExecutor, each request gets default options filled in, the executor attached and optional
 * logging, and is then delegated. Cancel calls are forwarded unchanged, and the defaults are also
 * handed to the executor via setProxy at init.
 */
package com.quamedex.bases.net.request;

import com.quamedex.bases.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDispatcher implements RequestExecutor {
    private RequestExecutor requestManager;
    /**
     * Checked together with LogUtils.enabled; logging runs only when both are true.
     */
    public boolean logEnabled = true;

    private RequestOptions defaultOptions;

    private void checkInitialized(){
        if(requestManager == null){
            throw new IllegalStateException("mIRequestManager must not be null! Call init()...");
        }
    }

    public static RequestDispatcher getInstance(){
        return RequestDispatcher.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder{
        /**
         * Created on the first getInstance call; class initialization makes creation happen once,
         * thread-safely.
         */
        private static RequestDispatcher INSTANCE = new RequestDispatcher();
    }

    private RequestDispatcher() {
    }

    public void init3(RequestExecutor requestManager) {
        // Uses fresh defaults and never cancels requests on a previous executor.
        init2(RequestOptions.create(), requestManager, false);
    }

    public void init2(RequestOptions defaultOptions, RequestExecutor requestManager, boolean disposeInterceptor) {
        if(requestManager == null){
            throw new IllegalArgumentException("requestManager can not be null!");
        }

        // Null falls back to create(), which holds only the Charset header.
        this.defaultOptions = defaultOptions == null? RequestOptions.create(): defaultOptions;

        // 替换前先取消旧执行器中的全部请求
        if(disposeInterceptor && this.requestManager != null){
            this.requestManager.cancel(new Request2.Filter() {
                @Override
                public boolean accept(Request2 request) {
                    return true;
                }
            });
        }

        this.requestManager = requestManager;
        this.requestManager.setProxy(this.defaultOptions);
    }

    public boolean isInitialized(){
        return requestManager != null;
    }

    private RequestOptions getDefaultOptions() {
        // Creates and stores defaults if none exist yet.
        RequestOptions tempOptions = defaultOptions;
        if (tempOptions == null) {
            tempOptions = RequestOptions.create();
            defaultOptions = tempOptions;
        }
        return tempOptions;
    }

    private void logRequest(Request2 request) {
        RequestBody2 body2 = request.getRequestBody();
        String jsonOrParams = "";
        StringBuilder sb = new StringBuilder();
        // buildBody caches its result, so logging builds the body before the executor runs and
        // later buildBody calls return these same bytes.
        byte[] paramsBytes = request.buildBody();
        String paramsInfo = "";
        if (paramsBytes != null) {
            try {
                // Checks the request's own body object, so the default JSON body that buildBody
                // creates for a POST from params is decoded as UTF-8 text without the json label.
                if (body2 instanceof JsonRequestBody) {
                    jsonOrParams = "json request";
                    // Re-parses and pretty-prints with indent 2; bytes that are not JSON log the
                    // error message instead.
                    paramsInfo = new JSONObject(new String(paramsBytes, ((JsonRequestBody) body2).getCharset())).toString(2);
                } else {
                    paramsInfo = new String(paramsBytes, HttpConstants.CHARSET_UTF8);
                }
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
                paramsInfo = "get params error:" + e.getMessage();
            }
        } else {
            paramsInfo = "Empty/Null params";
        }
        sb.append("\n").append(jsonOrParams).append(":\n");
        sb.append("\t").append(request.getMethod()).append("\t").append("url:").append(request.getUrl()).append("\n");
        sb.append("\t").append("tag:").append(request.getTag()).append("\n");
        sb.append("\t").append("headers:\n");
        // Non-null because execute assigns requestOption before calling here.
        Map<String, String> headers = request.getOptions().getHeaders();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            sb.append("\t\t").append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
        }
        sb.append("\t").append("params:").append("\n").append(paramsInfo);
        LogUtils.debug("HttpUtils", sb.toString());
    }

    @Override
    public void execute(Request2 request) {
        checkInitialized();
        RequestOptions defaultOption = getDefaultOptions();
        if(request.requestOption == null){
            // Not a copy: the request shares the dispatcher's default object, so later header
            // changes on it reach every request given the defaults.
            request.requestOption = getDefaultOptions();
        }else {
            // 将默认头合并到请求选项中，不覆盖已有的头
            Map<String, String> defHeaders = defaultOption.getHeaders();
            if (defHeaders.size() > 0) {
                RequestOptions options = request.requestOption;
                // Uses the field since getHeaders is read-only. Example: defaults {Charset=UTF-8}
                // with request {Charset=ISO-8859-1, X=1} keeps ISO-8859-1 and X=1; a null request
                // map becomes a copy of the defaults.
                Map<String, String> headers = options.headers;
                if(headers !=null) {
                    for (Map.Entry<String, String> en : defHeaders.entrySet()) {
                        if (!headers.containsKey(en.getKey())) {
                            headers.put(en.getKey(), en
                                    .getValue());
                        }
                    }
                }else{
                    options.headers = new HashMap<>(defHeaders);
                }
            }
        }

        // Lets Request2.cancel reach this executor.
        request.setRequestManager(requestManager);

        if (LogUtils.enabled && logEnabled) {
            logRequest(request);
        }
        requestManager.execute(request);
    }

    @Override
    public void cancel(Request2.Filter filter) {
        checkInitialized();
        requestManager.cancel(filter);
    }

    @Override
    public void setProxy(RequestOptions requestOption) {
        // Only the wrapped executor receives the defaults, in init2; this call on the dispatcher
        // just logs.
        LogUtils.debug("HttpUtils","Proxy is do nothing in here.");
    }
}
