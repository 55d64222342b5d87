/*
 * Runs HTTP requests on a three-thread background pool through HttpURLConnection and hands each
 * request's parsed result or error to its callback. request() binds the request to this manager,
 * submits a RequestCallable and records the pair in mRequests. The worker runs realRequest, which
 * sends headers and any POST body, reads the reply and routes it to successCallback or
 * failCallback; finish then drops the record. A 401 reply may go to mAuthenticator, whose returned
 * request is resubmitted through request(). cancel() and finish() share mRequests under its own
 * lock, and callbacks are dropped for requests already marked canceled.
 */
package com.quamedex.bases.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quamedex.bases.net.impl.Authenticator;
import com.quamedex.bases.net.impl.Header;
import com.quamedex.bases.net.impl.NetworkResponse;
import com.quamedex.bases.net.utils.ByteArrayPool;
import com.quamedex.bases.net.utils.PoolingByteArrayOutputStream;
import com.quamedex.bases.utils.DFLog;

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

public class TokenRequestManager implements IRequestManager, ThreadFactory {
    /**
     * Gives each created worker thread its own numeric suffix, starting at 1.
     */
    private AtomicInteger mCounter = new AtomicInteger();
    /**
     * Built lazily by getExecutor on the first request.
     */
    private ThreadPoolExecutor mExecutor;
    private final ByteArrayPool mPool = new ByteArrayPool(4096);
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests still queued or running, each paired with its Future; guarded by locking the set
     * itself because callers (request, cancel) and worker threads (finish) both change it.
     */
    private final Set<RequestTask> mRequests = new HashSet<RequestTask>();
    //用于给请求设置鉴权。
    private Authenticator mAuthenticator;

    public void setAuthenticator(Authenticator authenticator) {
        mAuthenticator = authenticator;
    }

    @Override
    public final void request(Request request) {
        if (request == null) {
            throw new IllegalArgumentException("request is not be null.");
        }

        // Links the request back to this manager before it is queued.
        request.requestManager(this);

        synchronized (mRequests) {
            mRequests.add(new RequestTask(request, getExecutor().submit(new RequestCallable(request))));
        }

    }

    /**
     * Invokes the callbacks itself, so its return value is not used by RequestCallable; it is the
     * response for 200 and 401 replies and null otherwise.
     */
    private NetworkResponse realRequest(Request request) {
        NetworkResponse response = null;
        InputStream inputStream = null;

        // elapsedRealtime is monotonic, so the measured network time is unaffected by wall-clock
        // changes.
        long start = SystemClock.elapsedRealtime();
        DFLog.e("request url = %s", request.url());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
            connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
            RequestOption requestOption = request.requestOption();
            connection.setConnectTimeout(requestOption.connectTimeOut());
            connection.setReadTimeout(requestOption.readTimeout());
            connection.setUseCaches(false);
            connection.setDoInput(true);

            for (Map.Entry<String, String> entry : requestOption.requestHeaders().entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }

            // Must come before getResponseCode, which sends the request; the POST body is written
            // inside this call.
            setRequestMethod(connection, request);
            final int statusCode = connection.getResponseCode();
            // Only exactly 200 counts as success; for example a 204 reply falls through to the
            // failure branch.
            if (statusCode == HttpURLConnection.HTTP_OK) {//200
                //call onSuccess
                inputStream = connection.getInputStream();
                response = new NetworkResponse(statusCode, inputStreamToBytes(inputStream, connection.getContentLength()), false,
                        SystemClock.elapsedRealtime() - start, convertHeaders(connection.getHeaderFields()));

                successCallback(request, response);
            } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {//401
                // For error codes the body is read from the error stream, because getInputStream
                // throws for them.
                inputStream = connection.getErrorStream();
                response = new NetworkResponse(statusCode, inputStreamToBytes(inputStream, connection.getContentLength()), false,
                        SystemClock.elapsedRealtime() - start, convertHeaders(connection.getHeaderFields()));

                if (mAuthenticator != null) {
                    // A non-null request from the authenticator is queued as a new task and the
                    // original request gets no callback; null reports a LoginException instead.
                    Request newRequest = mAuthenticator.authenticate(request, response);
                    if (newRequest != null) {
                        //需要重连哦。
                        request(newRequest);
                    } else {
                        failCallback(request, new LoginException("connect fail : responseCode = " + statusCode));
                    }
                } else {
                    failCallback(request, new IOException("connect fail : responseCode = " + statusCode));
                }
            } else {//其他状态
                //call onError
                inputStream = connection.getErrorStream();
                failCallback(request, new IOException("connect fail : responseCode = " + statusCode));
            }

        } catch (Exception e) {
            // Parsing runs inside successCallback on this thread, so parse failures land here too,
            // along with timeouts and connection errors.
            failCallback(request, e);
        } finally {
            // For the generic error branch this is the only place the error stream is closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response;
    }

    @Override
    public void cancel(Request.Filter filter) {
        synchronized (mRequests) {
            for (Iterator<RequestTask> iterator = mRequests.iterator(); iterator.hasNext(); ) {
                RequestTask requestTask = iterator.next();
                if (filter.apply(requestTask.mRequest)) {
                    requestTask.cancel();
                    iterator.remove();
                    DFLog.d("cancel request. %s", requestTask.mRequest);
                }
            }
        }
    }

    private ExecutorService getExecutor() {
        if (mExecutor == null) {
            // Three fixed threads and an unbounded queue, so extra requests wait instead of being
            // rejected; with core timeout allowed, idle threads exit after 60000 ms.
            mExecutor = new ThreadPoolExecutor(3, 3, 60000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), this);
            mExecutor.allowCoreThreadTimeOut(true);
        }

        return mExecutor;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        // For example the third thread created is named NetworkRequestThread_3.
        t.setName("NetworkRequestThread_" + mCounter.incrementAndGet());
        DFLog.e("create network thread, name = %s", t.getName());
        return t;
    }

    private void setRequestMethod(HttpURLConnection connection, Request request) throws IOException {
        connection.setRequestMethod(request.requestMethod());
        // Only POST writes a body; any other method sends none even when the request has one.
        if ("POST".equals(request.requestMethod())) {
            addBodyIfExists(connection, request);
        }
    }

    private void addBodyIfExists(HttpURLConnection connection, Request request) throws IOException {
        byte[] body = request.body();
        // A null body means nothing is written and no content headers are added.
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.bodyContentType());
            // The length is the byte count of the already encoded body.
            connection.addRequestProperty("Content-Length", String.valueOf(body.length));
            DataOutputStream output = new DataOutputStream(connection.getOutputStream());
            //request.body() 无需再做二次转换了
            try {
                output.write(body);
            } finally {
                output.close();
            }
        }
    }

    /**
     * Flattens multi-valued headers into one Header per value and skips the null key, which
     * HttpURLConnection uses for the status line; for example two Set-Cookie values yield two
     * entries.
     */
    static List<Header> convertHeaders(Map<String, List<String>> headers) {
        List<Header> result = new ArrayList<Header>(headers.size());
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null) {
                for (String v : entry.getValue()) {
                    result.add(new Header(entry.getKey(), v));
                }
            }
        }
        return result;
    }

    /**
     * Reads the contents of an InputStream into a byte[].
     */
    private byte[] inputStreamToBytes(InputStream inputStream, int inputLength) throws IOException {
        // The output stream is sized with the Content-Length hint.
        PoolingByteArrayOutputStream bytes =
                new PoolingByteArrayOutputStream(mPool, inputLength);
        byte[] buffer = null;
        // Nothing to do if there's nothing present
        if (null == inputStream) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    DFLog.d("Error occurred when closing InputStream");
                }
            }
            // With no stream to read, the response data is null.
            mPool.returnBuf(buffer);
            bytes.close();
            return null;
        }

        try {
            // The buffer is borrowed from the shared pool and handed back in the finally block, so
            // it is reused even when a read throws.
            buffer = mPool.getBuf(1024);
            int count;
            // Reads until -1 marks end of stream; a read may fill less than the buffer, so only
            // count bytes are copied.
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            try {
                // Close the InputStream and release the resources.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                DFLog.d("Error occurred when closing InputStream");
            }
            mPool.returnBuf(buffer);
            bytes.close();
        }

    }

    /**
     * Task body run on a pool thread for one request.
     */
    private class RequestCallable implements Callable<Void> {
        private Request mRequest;

        public RequestCallable(Request request) {
            mRequest = request;
        }

        @Override
        public Void call() throws Exception {
            Request request = mRequest;
            realRequest(request);
            // realRequest catches exceptions itself, so removal still happens after ordinary
            // failures.
            finish(request);
            return null;
        }
    }

    /**
     * Matches by identity, so a request resubmitted by the authenticator keeps its own separate
     * entry.
     */
    private void finish(Request request) {
        synchronized (mRequests) {
            for (Iterator<RequestTask> iterator = mRequests.iterator(); iterator.hasNext(); ) {
                RequestTask requestTask = iterator.next();
                if (requestTask.mRequest == request) {
                    iterator.remove();
                }
            }
        }
    }

    private void successCallback(final Request request, NetworkResponse response) {
        // Parsing happens on the worker thread before any posting, so the main thread only
        // receives the finished object.
        final Object parse = request.parser().parse(request, response.data, response.headers, request.clazz());
        if (request.isCallbackOnMainThread()) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Cancellation is checked when the posted runnable runs, so a cancel between
                    // posting and running still suppresses the callback.
                    if (!request.isCanceled() && request.callback() != null) {
                        request.callback().onSuccess(parse);
                    } else {
                        DFLog.d("ignore success request successCallback %s", request);
                    }
                }
            });
        } else {
            if (!request.isCanceled() && request.callback() != null) {
                request.callback().onSuccess(parse);
            } else {
                DFLog.e("ignore success request successCallback %s", request);
            }

        }
    }

    /**
     * Mirrors successCallback: posts to the main thread or calls directly, and skips canceled
     * requests or those without a callback.
     */
    private void failCallback(final Request request, final Exception e) {
        if (request.isCallbackOnMainThread()) {
            mMainThreadHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (!request.isCanceled() && request.callback() != null) {
                        request.callback().onError(e);
                    } else {
                        DFLog.e("ignore failed request failCallback %s, Exception msg = %s", request, e.getMessage());
                    }
                }
            });
        } else {
            if (!request.isCanceled() && request.callback() != null) {
                request.callback().onError(e);
            } else {
                DFLog.e("ignore failed request failCallback %s, Exception msg = %s", request, e.getMessage());
            }

        }
    }

    private static class RequestTask {
        private Request mRequest;
        private Future<Void> mFuture;

        public RequestTask(Request request, Future<Void> future) {
            mRequest = request;
            mFuture = future;
        }

        public void cancel() {
            // Marking the request lets already posted callbacks see isCanceled; cancel(true) also
            // interrupts a running worker.
            mRequest.justCancelSelf();
            mFuture.cancel(true);
        }
    }

    /**
     * Options are not stored; each connection reads its settings from request.requestOption().
     */
    @Override
    public void onConfig(RequestOption option) {
        
    }
}
