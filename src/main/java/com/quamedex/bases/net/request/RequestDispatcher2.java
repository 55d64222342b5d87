/*
 * Runs HTTP requests over HttpURLConnection on a small background thread pool and reports the
 * parsed result or the error through each request's callback. execute registers the request and
 * submits a RequestCallable. The worker calls doRequest, which opens the connection, applies
 * options and headers, writes a POST body and reads the response through a shared ByteArrayPool.
 * It then calls notifySuccess or notifyFailure, which run the callback on the main thread when the
 * request asks for that. activeTasks, locked on itself, holds pending tasks so cancel can stop
 * them by filter, and each worker removes its own task afterwards. A 401 response goes to the
 * optional interceptor, which may return a replacement request that is executed instead.
 */
package com.quamedex.bases.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.login.LoginException;

import com.quamedex.bases.net.utils.ByteArrayPool;
import com.quamedex.bases.net.utils.PooledByteArrayOutputStream;
import com.quamedex.bases.utils.LogUtils;

/**
 * Acts as its own ThreadFactory, so every pool thread gets a numbered name.
 */
public class RequestDispatcher2 implements RequestExecutor, ThreadFactory {

    /**
     * Consulted only for 401 responses; while null, such responses fail with an IOException.
     */
    private Network.ResponseInterceptor interceptor;
    /**
     * Created lazily by getExecutor on the first execute.
     */
    private ThreadPoolExecutor executor;
    private AtomicInteger threadCounter = new AtomicInteger();
    /**
     * Shared by every readStream call; the 4096-byte limit caps the total size of idle buffers
     * kept, so larger arrays are dropped instead of pooled.
     */
    private final ByteArrayPool pool = new ByteArrayPool(4096);
    /**
     * Pending tasks, changed by both cancel and worker threads, so every access locks on the set
     * itself.
     */
    private final Set<RequestTask> activeTasks = new HashSet<>();
    /**
     * Posts callbacks to the UI thread for requests that want them there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends a body only when buildBody returns non-null; it then forces POST, enables output and
     * sets Content-Type and Content-Length from the built bytes. The body must be written before
     * the response is read.
     */
    private void writeBody(HttpURLConnection httpURLConnection, Request2 request) throws IOException {
        byte[] content = request.buildBody();
        if (content != null) {
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);

            httpURLConnection.addRequestProperty("Content-Type", request.getContentType());

            httpURLConnection.addRequestProperty("Content-Length", String.valueOf(content.length));

            DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
            try {
                out.write(content);
            } finally {
                // Closing in finally keeps the stream from staying open when the write fails.
                out.close();
            }
        }
    }

    /**
     * Flattens the header map into one HttpHeader per value, so a header with three values yields
     * three entries; the null key HttpURLConnection uses for the status line is skipped.
     */
    static List<Network.HttpHeader> convertHeaders(Map<String, List<String>> responseHeaders) {
        final List<Network.HttpHeader> headers = new ArrayList<>(responseHeaders.size());
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            if (entry.getKey() != null) {
                for (String v : entry.getValue()) {
                    headers.add(new Network.HttpHeader(entry.getKey(), v));
                }
            }
        }
        return headers;
    }

    /**
     * Calls onFailure either through a post to the main thread or directly on the worker.
     * Cancellation and a missing callback are checked again inside the Runnable, since either can
     * change between posting and running; in those cases the failure is only logged.
     */
    private void notifyFailure(final Request2 request, final Exception exception) {
        if (request.isCallbackOnMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(request.isCanceled() || request.getCallback() == null) {
                        LogUtils.error("ignore failed request failCallback %s, Exception msg = %s", request, exception.getMessage());
                    } else {
                        request.getCallback().onFailure(exception);
                    }
                }
            });
        } else if(request.isCanceled() || request.getCallback() == null) {
            LogUtils.error("ignore failed request failCallback %s, Exception msg = %s", request, exception.getMessage());
        } else {
            request.getCallback().onFailure(exception);
        }
    }

    /**
     * Removes every task bound to this exact request object, compared by identity, so finished
     * requests leave activeTasks.
     */
    private void removeTask(Request2 request) {
        synchronized (activeTasks) {
            Iterator<RequestTask> itr = activeTasks.iterator();
            while (itr.hasNext()) {
                RequestTask task = itr.next();
                if(task.request == request) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Three fixed threads fed by an unbounded queue, so extra requests wait instead of being
     * rejected; allowCoreThreadTimeOut lets all three exit after 60 seconds idle.
     */
    private ExecutorService getExecutor() {
        if(executor == null) {
            executor = new ThreadPoolExecutor(3, 3, 60 * 1000L,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), this);
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    /**
     * Reads the whole stream into a byte array, using length only as the starting buffer size, so
     * an unknown length of -1 becomes the 256-byte default. A 1024-byte read buffer and the output
     * array both go back to the pool in finally, where the stream is also closed. A null stream
     * yields null.
     */
    private byte[] readStream(InputStream inputStream, int length) throws IOException {
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(pool, length);

        if(inputStream == null) {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.debug("Error occurred when closing InputStream");
                }
            }
            pool.returnBuffer(null);
            bytes.close();
        } else {
            byte[] buffer = null;
            try {
                buffer = pool.getBuffer(1024);
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                // toByteArray copies the written bytes, so the returned array stays valid after
                // close hands the backing array back to the pool.
                return bytes.toByteArray();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.debug("Error occurred when closing InputStream");
                }
                pool.returnBuffer(buffer);
                bytes.close();
            }
        }
        return null;
    }

    /**
     * Runs one request synchronously on a worker and reports the outcome rather than throwing: 200
     * reports success, 401 goes to the interceptor, any other code or exception reports failure.
     * Returns the response object when one was built, otherwise null; call ignores it.
     */
    private Network.HttpResponse doRequest(final Request2 request) {
        InputStream is = null;
        Network.HttpResponse response = null;
        try {
            // Start time for the elapsed value stored in the response.
            long now = SystemClock.elapsedRealtime();

            LogUtils.log("request url = %s", request.getUrl());

            URL parsedUrl = new URL(request.getUrl());
            HttpURLConnection httpURLConnection = (HttpURLConnection) parsedUrl.openConnection();

            // Copies the process-wide redirect default onto this connection.
            httpURLConnection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());

            RequestOptions opts = request.getOptions();
            httpURLConnection.setConnectTimeout(opts.getConnectTimeout());
            httpURLConnection.setReadTimeout(opts.getReadTimeout());

            httpURLConnection.setUseCaches(false);
            httpURLConnection.setDoInput(true);

            // Option headers are added before prepareConnection, so they are set before any body
            // is written.
            for (Map.Entry<String, String> entry : opts.getHeaders().entrySet()) {
                httpURLConnection.addRequestProperty(entry.getKey(), entry.getValue());
            }

            // Must come before getResponseCode, which sends the request.
            prepareConnection(httpURLConnection, request);

            int responseCode = httpURLConnection.getResponseCode();

            // Only 200 counts as success; codes such as 201 or 204 fall to the last branch and are
            // reported as failures.
            if(responseCode == HttpURLConnection.HTTP_OK) {
                is = httpURLConnection.getInputStream();
                response = new Network.HttpResponse(
                        responseCode,
                        readStream(is, httpURLConnection.getContentLength()),
                        false,
                        SystemClock.elapsedRealtime() - now,
                        convertHeaders(httpURLConnection.getHeaderFields()));
                // Parsing happens here on the worker; an exception from the parser is caught below
                // and reported as a failure.
                notifySuccess(request, response);
            } else if(responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                is = httpURLConnection.getErrorStream();
                response = new Network.HttpResponse(
                        responseCode,
                        readStream(is, httpURLConnection.getContentLength()),
                        false,
                        SystemClock.elapsedRealtime() - now,
                        convertHeaders(httpURLConnection.getHeaderFields()));

                // the interceptor may supply a replacement request to send instead
                if(interceptor != null) {
                    // A non-null replacement is queued through execute as a new task, and the
                    // original request gets no callback.
                    Request2 newRequest = interceptor.intercept(request, response);
                    if(newRequest != null) {
                        execute(newRequest);
                    } else {
                        // Without a replacement the 401 is reported as a LoginException, which
                        // callers can tell apart from the IOException used elsewhere.
                        notifyFailure(request, new LoginException("connect fail : responseCode = " + responseCode));
                    }
                } else {
                    notifyFailure(request, new IOException("connect fail : responseCode = " + responseCode));
                }
            } else {
                is = httpURLConnection.getErrorStream();
                httpURLConnection.disconnect();
                notifyFailure(request, new IOException("connect fail : responseCode = " + responseCode));
            }
        } catch (Exception e) {
            // Covers bad URLs, timeouts, I/O errors and exceptions thrown by the parser or the
            // interceptor.
            notifyFailure(request, e);
        } finally {
            // For codes other than 200 and 401 the error stream is closed only here; readStream
            // has already closed the others.
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Only POST requests reach writeBody.
     */
    private void prepareConnection(HttpURLConnection httpURLConnection, Request2 request) throws IOException {
        httpURLConnection.setRequestMethod(request.getMethod());
        if("POST".equals(request.getMethod())) {
            writeBody(httpURLConnection, request);
        }
    }

    /**
     * Parses before any thread switch, so parsing runs on the worker even when the callback runs
     * on the main thread; the posted Runnable checks cancellation and the callback again when it
     * runs.
     */
    private void notifySuccess(final Request2 request, Network.HttpResponse response) {
        final Object result = request.getResponseParser().parse(request, response.data, response.headers, request.getResponseClass());
        if(request.isCallbackOnMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(request.isCanceled() || request.getCallback() == null) {
                        LogUtils.debug("ignore success request successCallback %s", request);
                    } else {
                        request.getCallback().onSuccess(result);
                    }
                }
            });
        } else if(request.isCanceled() || request.getCallback() == null) {
            LogUtils.error("ignore success request successCallback %s", request);
        } else {
            request.getCallback().onSuccess(result);
        }
    }

    /**
     * Null throws IllegalArgumentException. Submitting and adding under one lock means a fast
     * worker's removeTask, which needs the same lock, cannot run before the task is recorded.
     */
    @Override
    public final void execute(Request2 request) {
        if (request == null) {
            throw new IllegalArgumentException("request is not be null.");
        }
        request.setRequestManager(this);
        synchronized (activeTasks) {
            activeTasks.add(new RequestTask(request, getExecutor().submit(new RequestCallable(request))));
        }
    }

    /**
     * Accepts the options and does nothing with them.
     */
    @Override
    public void setProxy(RequestOptions proxy) {

    }

    /**
     * For every pending task whose request the filter accepts, calls the request's clearCallback,
     * cancels its future with interruption and removes the task.
     */
    @Override
    public void cancel(Request2.Filter filter) {
        synchronized (activeTasks) {
            Iterator<RequestTask> itr = activeTasks.iterator();
            while (itr.hasNext()) {
                RequestTask task = itr.next();
                if(filter.accept(task.request)) {
                    task.cancel();
                    itr.remove();
                    LogUtils.debug("cancel request. %s", task.request);
                }
            }
        }
    }

    /**
     * Replaces the handler for 401 responses; null makes later 401s fail with an IOException.
     */
    public void setInterceptor(Network.ResponseInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Names run NetworkRequestThread_1, _2 and on; the counter keeps rising as idle threads time
     * out and new ones are made.
     */
    @Override
    public Thread newThread(Runnable r) {
        Thread th = new Thread(r);
        th.setName("NetworkRequestThread_" + threadCounter.incrementAndGet());
        LogUtils.log("create network thread, name = %s", th.getName());
        return th;
    }

    /**
     * Pool task that performs the request and then removes its own entry from activeTasks.
     */
    private class RequestCallable implements Callable<Void> {

        private Request2 request;

        public RequestCallable(Request2 request) {
            this.request = request;
        }

        @Override
        public Void call() throws Exception {
            Request2 req = request;
            doRequest(req);
            // doRequest catches Exception itself, so this runs after both success and failure.
            removeTask(req);
            return null;
        }
    }

    /**
     * Pairs a request with its Future so cancel can find tasks by request and stop them.
     */
    private static class RequestTask {

        private Request2 request;
        private Future<Void> future;

        public RequestTask(Request2 request, Future<Void> future) {
            this.request = request;
            this.future = future;
        }

        public void cancel()
        {
            request.clearCallback();
            // Interrupts the worker if the task is running; a task still queued never starts.
            future.cancel(true);
        }
    }
}
