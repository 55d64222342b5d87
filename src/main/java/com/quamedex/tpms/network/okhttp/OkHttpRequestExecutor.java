/*
 * Runs Request2 objects asynchronously through OkHttp and hands each parsed result back to that
 * request's own callback. setProxy builds the shared client with its timeouts, proxy choice and
 * interceptor chain, so it must be called before execute or cancel, which both read that client.
 * execute turns a Request2 into an OkHttp request through buildRequest, derives a client only when
 * the request's timeouts differ, and enqueues the call with a ResponseCallback. ResponseCallback
 * parses the body on the OkHttp callback thread. It then delivers success or failure either
 * directly or through the main-thread handler, and drops delivery once the call or the request is
 * canceled.
 */
package com.quamedex.tpms.network.okhttp;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.headers.HeaderInterceptor;

import listener.ResponseListener;

import com.quamedex.bases.net.okhttp.GatewaySignInterceptor;
import com.quamedex.bases.net.okhttp.ResponseDecryptInterceptor;
import com.quamedex.bases.net.request.Request2;
import com.quamedex.bases.net.request.RequestOptions;
import com.quamedex.bases.net.request.RequestExecutor;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.network.okhttp.logging.LoggingInterceptor;
import com.quamedex.tpms.network.okhttp.logging.LogEventListener;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Okhttp库在TPMS中的具体实现
 */

public class OkHttpRequestExecutor implements RequestExecutor {
    private final Context appContext;
    /**
     * Each of these three may be null; the one-argument constructor passes null for all of them,
     * which leaves out the token interceptor and the extra headers.
     */
    private final TokenProvider tokenProvider;
    private final HeadersProvider headersProvider;
    private final ResponseListener responseListener;
    /**
     * Null until setProxy builds it, and rebuilt from a fresh builder on each later setProxy call.
     */
    private OkHttpClient client;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Supplies per-request headers that are added after the option headers; entries with a null
     * value are skipped.
     */
    public interface HeadersProvider {
        Map<String, String> getHeaders(Request2 request);
    }

    public OkHttpRequestExecutor(Context context) {
        this(context, null, null, null);
    }

    public OkHttpRequestExecutor(Context context,
                                  TokenProvider tokenProvider,
                                  HeadersProvider headersProvider,
                                  ResponseListener responseListener) {
        appContext = context.getApplicationContext();
        this.tokenProvider = tokenProvider;
        this.headersProvider = headersProvider;
        this.responseListener = responseListener;
    }

    /**
     * 构造请求Request
     *
     * @param request 请求对象
     * @param body    请求body内容
     */
    private Request buildRequest(Request2 request, byte[] body) {
        Request.Builder builder = new Request.Builder();
        RequestOptions requestOptions = request.getOptions();
        // Without options, no custom headers are added and the body gets no media type.
        Map<String, String> customHeaders = requestOptions != null
                ? requestOptions.getHeaders() : new LinkedHashMap<>();
        RequestBody requestBody = null;
        // The body's media type comes only from a Content-Type entry in the option headers;
        // MediaType.parse returns null for text it cannot parse, and the body is then sent without
        // a media type.
        if (body != null) {
            String contentType = customHeaders.get("Content-Type");
            MediaType mediaType = contentType != null ? MediaType.parse(contentType) : null;
            requestBody = RequestBody.create(mediaType, body);
        }
        // Tagging the call with its Request2 is what lets cancel later match this call against a
        // filter.
        builder.method(request.getMethod(), requestBody)
                .url(request.getUrl())
                .tag(request);

        // addHeader appends rather than replaces, so a name given both here and by the provider
        // below is sent with both values.
        for (Map.Entry<String, String> entry : customHeaders.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        // Added only when there is a body, using the request's own content type alongside any
        // Content-Type from the options.
        if (body != null) {
            builder.addHeader("Content-Type", request.getContentType());
        }

        if (headersProvider != null) {
            Map<String, String> extra = headersProvider.getHeaders(request);
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    if (entry.getValue() != null) {
                        builder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        return builder.build();
    }

    /**
     * 返回去掉排除键之后的请求参数
     */
    private static Map<String, Object> filterParams(Request2 request) {
        Map<String, Object> params = request.getParams();
        if (params == null) {
            return null;
        }
        List<String> excludeKeys = request.getHeaderNames();
        if (excludeKeys.isEmpty()) {
            return params;
        }
        Map<String, Object> filtered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey().toString();
            if (excludeKeys.contains(key)) {
                continue;
            }
            filtered.put(key, entry.getValue());
        }
        return filtered;
    }

    private static void logEvent(String msg) {
        LogUtils.debug("HttpEvent", msg);
    }

    /**
     * 执行请求
     *
     * @param request 请求
     */
    @Override
    public void execute(Request2 request) {
        byte[] body = request.buildBody();
        OkHttpClient.Builder builder = null;
        RequestOptions options = request.getOptions();
        // A derived client is built only when at least one timeout differs. For example, a client
        // connect timeout of 10000 ms and an options value of 30000 ms give a builder with connect
        // set to 30000, while read and write are copied from the client. When all three match, the
        // shared client is used as is.
        if (options != null) {
            if (options.getConnectTimeout() != client.connectTimeoutMillis()) {
                builder = client.newBuilder();
                builder.connectTimeout(options.getConnectTimeout(), TimeUnit.MILLISECONDS);
            }

            if (options.getReadTimeout() != client.readTimeoutMillis()) {
                if (builder == null) {
                    builder = client.newBuilder();
                }

                builder.readTimeout(options.getReadTimeout(), TimeUnit.MILLISECONDS);
            }

            if (options.getWriteTimeout() != client.writeTimeoutMillis()) {
                if (builder == null) {
                    builder = client.newBuilder();
                }

                builder.writeTimeout(options.getWriteTimeout(), TimeUnit.MILLISECONDS);
            }
        }
        OkHttpClient innerClient = client;
        if (builder != null) {
            innerClient = builder.build();
        }

        Call call = innerClient.newCall(buildRequest(request, body));
        // enqueue returns at once; the outcome arrives in ResponseCallback on an OkHttp worker
        // thread.
        call.enqueue(new ResponseCallback(request, mainHandler));
    }

    /**
     * 取消执行的请求
     *
     * @param filter 过滤条件
     */
    @Override
    public void cancel(Request2.Filter filter) {
        // Derived clients share this dispatcher, so their calls are seen too. Calls still queued
        // and not yet running are checked as well.
        List<Call> calls = new ArrayList<>(client.dispatcher().runningCalls());
        calls.addAll(client.dispatcher().queuedCalls());
        for (Call call : calls) {
            // Only calls tagged with a Request2 are offered to the filter, and buildRequest tags
            // every call this way. A canceled call ends in onFailure, where isCanceled suppresses
            // the callback.
            if (call.request().tag() != null && call.request().tag() instanceof Request2) {
                if (filter.accept((Request2) call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }
    /**
     * 设置代理，配置一些网络参数,日志参数
     */
    @Override
    public void setProxy(RequestOptions option) {
        // Each call starts from a fresh builder, so interceptors from an earlier client are not
        // carried over.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
              .readTimeout(option.getReadTimeout(), TimeUnit.MILLISECONDS)
              .connectTimeout(option.getConnectTimeout(), TimeUnit.MILLISECONDS)
              .writeTimeout(option.getWriteTimeout(), TimeUnit.MILLISECONDS);

        // 不存在 /QuameDex/TPMS/NetworkDebug 标记文件时不走代理
        File debugFlag = new File(Environment.getExternalStorageDirectory(),
                "/QuameDex/TPMS/NetworkDebug");
        if (!debugFlag.exists()) {
            // With the flag file present, no proxy is set, and OkHttp falls back to its default
            // proxy selection.
            builder.proxy(Proxy.NO_PROXY);
        }

        // 添加token拦截器
        if (tokenProvider != null) {
            // Application interceptors see the outgoing request in the order they are added and
            // the response in reverse order. The token step therefore sees the request first, and
            // it sees the response only after decryption.
            builder.addInterceptor(new TokenInterceptor(tokenProvider, responseListener));
        }

        // 添加自定义headers头
        builder.addInterceptor(new HeaderInterceptor());
      
        // 添加网关签名拦截器
        builder.addInterceptor(new GatewaySignInterceptor());
      
        // 添加响应解密拦截器
        builder.addInterceptor(new ResponseDecryptInterceptor());

        // Interceptors a subclass adds here sit between response decryption and logging in the
        // chain.
        preConfigureBuilder(builder);

        // 配置日志拦截器
        builder.eventListenerFactory(new LogEventListener.LogEventListenerFactory(message -> logEvent(message)))
              .addInterceptor(LoggingInterceptor.create(true, true, true));
      
        // 允许子类自定义OkHttpClient
        customizeClientBuilder(builder);
      
        // Because the logging interceptor is added after signing and decryption, it sees the
        // request after they change it and the response before it is decrypted; anything
        // customizeClientBuilder adds sits closer to the network still.
        client = builder.build();
    }
    /**
     * 获取okHttp客户端
     */
    public OkHttpClient getClient() {
        // Null until setProxy has run.
        return client;
    }

    /**
     * 允许子类获取 Builder 以插入自定义配置，
     * 在日志配置之前执行。默认空实现。
     */
    public void preConfigureBuilder(@NonNull OkHttpClient.Builder builder) {}

    /**
     * 允许子类在构建前进一步定制Builder。
     * 默认空实现。
     */
    public void customizeClientBuilder(@NonNull OkHttpClient.Builder builder) {}

    /**
     * Delivers the outcome of one request. Cancellation is checked when the response arrives and
     * again when delivery runs, because a post to the main thread may run after a cancel.
     */
    private static class ResponseCallback implements Callback {
        private final Request2 request;
        private final Handler handler;

        public ResponseCallback(Request2 request, Handler handler) {
            this.request = request;
            this.handler = handler;
        }

        private Map<String, String> extractHeaders(Response response) {
            Map<String, String> headers = new LinkedHashMap<>();
            Headers tmpHeaders = response.headers();
            if (tmpHeaders != null && tmpHeaders.size() > 0) {
                for (String name : tmpHeaders.names()) {
                    for (String value : tmpHeaders.values(name)) {
                        // put overwrites, so a repeated header name keeps only its last value; for
                        // example, two Set-Cookie values leave just the second.
                        headers.put(name, value);
                    }
                }
            }
            return headers;
        }

        private boolean isCanceled(Call call) {
            // Either side counts: a cancel made through the dispatcher or a cancel flag set on the
            // Request2 itself.
            return call.isCanceled() || request.isCanceled();
        }

        private void notifyFailure(Call call, Exception e) {
            if (!isCanceled(call)) {
                com.quamedex.bases.net.request.ResponseCallback callback = request.getCallback();
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }

        private void notifySuccess(Request2 req, Call call, Object response) {
            com.quamedex.bases.net.request.ResponseCallback callback = req.getCallback();
            // A missing callback, or a cancel that happened before this ran, drops the result
            // silently.
            if (isCanceled(call) || callback == null) {
                return;
            }

            // If onSuccess throws, the error is logged and the same callback gets onFailure on
            // this thread, so one request can reach both onSuccess and onFailure.
            try {
                callback.onSuccess(response);
            } catch (Exception e) {
                String tag = "OkhttpRequestManager";
                LogUtils.error(tag, e, request.getTag() + " callback onSuccess occur error! " + "result=" + response);
                callback.onFailure(e);
            }
        }

        private void dispatchFailure(Call call, Exception e) {
            Runnable r = () -> notifyFailure(call, e);
            // Failures follow the same thread choice as successes.
            if (request.isCallbackOnMainThread()) {
                handler.post(r);
            } else {
                r.run();
            }
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            dispatchFailure(call, e);
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
            // Canceled calls close the response and return before the body is read.
            if (isCanceled(call)) {
                // Closing frees the connection that an unread body would otherwise keep.
                response.close();
                return;
            }
            try {
                final Request2 req = request;
                ResponseBody responseBody = response.body();
                // bytes() reads the whole body into memory. Parsing runs here on the OkHttp
                // thread, and only delivery moves to the main thread when the request asks for it.
                final Object tResponse = req.getResponseParser().parse(request,
                        responseBody == null ? null : responseBody.bytes(),
                        extractHeaders(response),
                        req.getResponseClass());
                Runnable r = () -> notifySuccess(req, call, tResponse);
                if (req.isCallbackOnMainThread()) {
                    handler.post(r);
                } else {
                    r.run();
                }
            } catch (Exception e) {
                // Body read errors and parser exceptions take the failure path instead of
                // propagating to OkHttp.
                dispatchFailure(call, e);
            }
        }
    }
}
