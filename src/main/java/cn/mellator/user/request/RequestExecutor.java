/*
 * Runs HttpRequests on a small pool of background threads with HttpURLConnection and delivers
 * parsed results to each request's callback. enqueue wraps a request in a DispatchTask. execute
 * opens the connection, applies timeouts and headers, sends the body for POST, then branches on
 * the status: 200 is parsed and reported as success, 401 goes to the optional TokenAuthenticator
 * and is queued again when it returns a request, and anything else becomes a failure. Parsing runs
 * on the worker thread, and callbacks are posted to the main thread unless the request opts out.
 */
package cn.mellator.user.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.mellator.user.net.TokenAuthenticator;

import com.quamedex.bases.net.request.RequestOptions;
import com.quamedex.bases.net.utils.ByteArrayPool;
import com.quamedex.bases.net.utils.PooledByteArrayOutputStream;
import com.quamedex.bases.utils.LogUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.login.LoginException;

import http.HttpHeader;
import http.HttpResponse;

public class RequestExecutor implements ThreadFactory {

    private final ByteArrayPool bufferPool = new ByteArrayPool(4096);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only its connect and read timeouts and its headers are applied to connections in execute.
     */
    private final RequestOptions httpConfig;
    private final AtomicInteger threadCount;
    /**
     * Created on first use by getExecutor.
     */
    private ThreadPoolExecutor executor;
    /**
     * Optional; without it a 401 is reported as an IOException.
     */
    private TokenAuthenticator authenticator;

    private RequestExecutor() {
        httpConfig = RequestOptions.create();
        threadCount = new AtomicInteger();
        httpConfig.readTimeout(5000)
                .connectTimeout(5000)
                .writeTimeout(5000);
        httpConfig.putHeader("Origin-Flag","car");
    }

    /**
     * The holder class is initialized on the first call, which the JVM does exactly once, giving a
     * lazily created single instance.
     */
    public static RequestExecutor getInstance() {
        return InstanceHolder.get();
    }

    private ExecutorService getExecutor() {
        if (executor == null) {
            // At most three threads with an unbounded queue, so extra requests wait rather than
            // being rejected. Idle threads end after 60 s and the factory creates new ones on
            // demand.
            executor = new ThreadPoolExecutor(3, 3,
                    60000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), this);
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    /**
     * Does nothing when the request has neither jsonBody nor params. Otherwise it forces POST and
     * writes JSON with explicit Content-Type and Content-Length before the response is read.
     */
    private void writeBody(HttpURLConnection connection, HttpRequest request) throws IOException {
        byte[] body = request.getBodyBytes();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.addRequestProperty("Content-Length", String.valueOf(body.length));
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
    }

    /**
     * Collects the stream through a pooled 1024-byte buffer, then closes the stream and returns
     * the buffer to the pool even if reading throws.
     */
    private byte[] readBody(InputStream in, int contentLength) throws IOException {
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(bufferPool, contentLength);
        byte[] buffer = null;
        if (in == null) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    LogUtils.debug("Error occurred when closing InputStream");
                }
            }
            bufferPool.returnBuffer(null);
            bytes.close();
            return null;
        }
        try {
            buffer = bufferPool.getBuffer(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            try {
                in.close();
            } catch (IOException ioe) {
                LogUtils.debug("Error occurred when closing InputStream");
            }
            bufferPool.returnBuffer(buffer);
            bytes.close();
        }
    }

    /**
     * HttpURLConnection reports the status line under a null key, which is skipped here; each
     * value of a multi-valued header becomes its own HttpHeader.
     */
    private static List<HttpHeader> toResponseHeaders(Map<String, List<String>> headerFields) {
        List<HttpHeader> headers = new ArrayList<>(headerFields.size());
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            for (String v : entry.getValue()) {
                headers.add(new HttpHeader(entry.getKey(), v));
            }

        }
        return headers;
    }

    private HttpResponse execute(final HttpRequest request) {
        long requestStart = SystemClock.elapsedRealtime();
        LogUtils.error("request url = %s", request.getUrl());
        InputStream in = null;
        HttpResponse httpResponse = null;
        try {
            HttpURLConnection connection = ((HttpURLConnection) new URL(request.getUrl()).openConnection());
            connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());

            RequestOptions requestOptions = request.getHeaders();

            connection.setConnectTimeout(httpConfig.getConnectTimeout());
            connection.setReadTimeout(httpConfig.getReadTimeout());
            connection.setUseCaches(false);
            connection.setDoInput(true);

            // Per-request headers go first, then the global ones. addRequestProperty appends
            // rather than replaces, so a name set in both keeps both values.
            if (requestOptions!=null) {
            	for (Map.Entry<String,String> entry : requestOptions.getHeaders().entrySet()) {
                    connection.addRequestProperty(entry.getKey(), entry.getValue());
		         }
			}
			for (Map.Entry<String,String> entry : httpConfig.getHeaders().entrySet()) {
                    connection.addRequestProperty(entry.getKey(), entry.getValue());
		    }

            // getResponseCode sends the request, so the method, headers and body must all be set
            // before it.
            prepareMethod(connection, request);
            int responseCode = connection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK){
                in =connection.getInputStream();
                httpResponse = new HttpResponse(responseCode, readBody(in, connection.getContentLength()),
                        false, SystemClock.elapsedRealtime() - requestStart, toResponseHeaders(connection.getHeaderFields()));
                notifySuccess(request, httpResponse);
            }else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                in = connection.getErrorStream();
                httpResponse = new HttpResponse(responseCode, readBody(in, connection.getContentLength()),
                        false, SystemClock.elapsedRealtime() - requestStart, toResponseHeaders(connection.getHeaderFields()));
                Exception notifyException;
                if (authenticator != null) {
                    // A non-null result is queued as a new task, so the caller's callback fires
                    // only after the retry; with null, the failure is a LoginException.
                    HttpRequest newRequest = authenticator.authenticate(request, httpResponse);
                    if (newRequest != null) {
                        enqueue(newRequest);
                    } else {
                        notifyException = new LoginException("connect fail : responseCode = " + responseCode);
                        notifyFailure(request, notifyException);
                    }
                } else {
                    notifyException = new IOException("connect fail : responseCode = " + responseCode);
                    notifyFailure(request, notifyException);
                }
            }else {
                notifyFailure(request,new IOException("connect fail : responseCode = " + responseCode));
            }
        } catch (Exception e) {
            // Catches connection errors and exceptions thrown by the parser in notifySuccess. When
            // the callback runs on this thread it also catches exceptions from onSuccess, and all
            // of these reach onFailure.
            notifyFailure(request,e);
        }finally{
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // httpResponse is set only once a 200 or 401 body has been read; it stays null otherwise.
        return httpResponse;
    }

    private void prepareMethod(HttpURLConnection httpURLConnection, HttpRequest request) throws IOException {
        httpURLConnection.setRequestMethod(request.getMethod());
        // Only POST writes a body; for other methods params and jsonBody are not sent.
        if("POST".equals(request.getMethod())){
            writeBody(httpURLConnection,request);
        }
    }

    private void notifySuccess(HttpRequest request, HttpResponse response) {
        ResponseParser parser = request.getParser();
        // Decoding runs on the worker thread before anything is posted, so slow parsers such as
        // bitmap decoding stay off the main thread.
        final Object result = parser.decode(request, response.data, response.headers, null);
        if (request.isCallbackOnMain()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Cancel and callback are checked when the posted task runs, so a cancel after
                    // the response arrives still suppresses the callback.
                    if (request.isCanceled() || null == request.getCallback()) {
                        LogUtils.debug("ignore success request successCallback %s", request);
                        return;
                    }
                    request.getCallback().onSuccess(result);
                }
            });
        } else {
            if (request.isCanceled() || null == request.getCallback()) {
                LogUtils.error("ignore success request successCallback %s", request);
                return;
            }
            request.getCallback().onSuccess(result);
        }
    }

    private void notifyFailure(final HttpRequest request, final Exception exception) {
        if (request.isCallbackOnMain()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.isCanceled() || null == request.getCallback()) {
                        LogUtils.error("ignore failed request failCallback %s, Exception msg = %s", request, exception.getMessage());
                        return;
                    }
                    request.getCallback().onFailure(exception);
                }
            });
        } else {
            if (request.isCanceled() || null == request.getCallback()) {
                LogUtils.error("ignore failed request failCallback %s, Exception msg = %s", request, exception.getMessage());
                return;
            }
            request.getCallback().onFailure(exception);
        }
    }

    public final void enqueue(HttpRequest request) {
        // Returns immediately and discards the Future from submit, so results arrive only through
        // the request's callback.
        getExecutor().submit(new DispatchTask(request));
    }

    public void setAuthenticator(TokenAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        // Threads are numbered from 1 by an atomic counter, and the numbering continues after idle
        // threads end.
        thread.setName("UserNetworkRequestThread_" + threadCount.incrementAndGet());
        LogUtils.error("create network thread, name = %s", thread.getName());
        return thread;
    }

    private static class InstanceHolder {
        private static final RequestExecutor instance = new RequestExecutor();

        static RequestExecutor get() {
            return instance;
        }
    }

    private final class DispatchTask implements Callable<Void> {

        private final HttpRequest request;

        DispatchTask(HttpRequest request) {
            this.request = request;
        }

        @Override
        public Void call() {
            execute(request);
            return null;
        }
    }

}
