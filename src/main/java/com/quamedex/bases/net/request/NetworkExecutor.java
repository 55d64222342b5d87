/*
 * Runs Request2 objects over HttpURLConnection on a pool of three worker threads and reports
 * results through each request's callback. execute() submits a RequestCallable and records the
 * request with its Future in runningTasks. The callable connects, sends headers and any POST body,
 * reads the whole response, parses it with the request's parser and calls back, then drops its
 * entry from runningTasks. cancel() calls clearCallback and cancels the futures of matching tasks.
 * Success and failure delivery both skip cancelled requests and requests without a callback, and
 * run on the main thread when the request asks for it.
 */
package com.quamedex.bases.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quamedex.bases.net.utils.ByteArrayPool;
import com.quamedex.bases.net.utils.PooledByteArrayOutputStream;
import com.quamedex.bases.utils.LogUtils;

import http.HttpHeader;
import http.HttpResponse;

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

public class NetworkExecutor implements RequestExecutor, ThreadFactory {
	private ThreadPoolExecutor executor;
	private AtomicInteger threadCounter = new AtomicInteger();
	/**
	 * Shared by every readStream call, across all worker threads.
	 */
	private final ByteArrayPool byteBufferPool = new ByteArrayPool(4096);
	/**
	 * Guarded by its own monitor: every add, remove and iteration happens inside
	 * synchronized(runningTasks).
	 */
	private final Set<RequestTask> runningTasks = new HashSet<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Sends only when buildBody returns non-null: it forces POST, sets an exact Content-Length
	 * from the byte count, and writes and closes the stream. This happens before getResponseCode
	 * so the body goes out before the response is read.
	 */
	private void writeBody(HttpURLConnection connection, Request2 request) throws IOException {
		byte[] body = request.buildBody();
		if(body != null) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.addRequestProperty("Content-Type", request.getContentType());
			connection.addRequestProperty("Content-Length", String.valueOf(body.length));
			DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
			outputStream.write(body);
			outputStream.close();
		}
	}

	/**
	 * Flattens a multimap into one HttpHeader per value, so a header sent twice yields two
	 * entries; the null key HttpURLConnection uses for the status line is skipped.
	 */
	static List<HttpHeader> toHeaderList(Map<String, List<String>> headers) {
		List<HttpHeader> headerList = new ArrayList<>(headers.size());
		for (final Map.Entry<String, List<String>> entry : headers.entrySet()) {
			if (entry.getKey() == null) continue;
			for (String v : entry.getValue()) {
				headerList.add(new HttpHeader(entry.getKey(), v));
			}
		}
		return headerList;
	}
	
	/**
	 * On the main-thread path, cancellation is checked when the posted Runnable runs, so a cancel
	 * that lands after posting still suppresses the callback.
	 */
	private void notifyFailure(Request2 request, Exception exception) {
		if(request.isCallbackOnMainThread()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(!request.isCanceled() && request.getCallback() != null) {
						request.getCallback().onFailure(exception);
					} else {
						LogUtils.warn("NetworkExecutor", "ignore failed request failCallback %s, Exception msg = %s", request, exception.getMessage());
					}
				}
			});
		} else {
			if(!request.isCanceled() && request.getCallback() != null) {
				request.getCallback().onFailure(exception);
			} else {
				LogUtils.warn("NetworkExecutor", "ignore failed request failCallback %s, Exception msg = %s", request, exception.getMessage());
			}
		}
	}
	
	/**
	 * Matches by identity, so only entries holding this exact Request2 object are dropped; it does
	 * nothing if cancel already removed the entry.
	 */
	private void removeTask(Request2 request) {
		synchronized(runningTasks) {
			Iterator<RequestTask> iterator = runningTasks.iterator();
			while(iterator.hasNext()) {
				RequestTask next = iterator.next();
				if (next.request == request) {
					iterator.remove();
				}
			}
		}
	}
	
	private class RequestCallable implements Callable<Void> {
		private Request2 request;

		public RequestCallable(Request2 request) {
			this.request = request;
		}

		@Override
		public Void call() throws Exception {
			HttpResponse response;
			long requestStart = SystemClock.elapsedRealtime();
			LogUtils.error("request url = %s", request.getUrl());
			InputStream inputStream = null;
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
				// Follows redirects according to the process-wide HttpURLConnection default.
				connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
				RequestOptions requestParams = request.getOptions();

				connection.setConnectTimeout(requestParams.getConnectTimeout());
				connection.setReadTimeout(requestParams.getReadTimeout());
				connection.setUseCaches(false);
				connection.setDoInput(true);

				for (Map.Entry<String, String> s : requestParams.getHeaders().entrySet()) {
					connection.addRequestProperty(s.getKey(), s.getValue());
				}

				// Method and body must be set before getResponseCode, which opens the connection
				// and reads the status.
				configureMethod(connection, request);

				final int responseCode = connection.getResponseCode();
				// Any status other than exactly 200 fails, including other 2xx codes such as 204;
				// this path removes its own entry and returns, while the finally block still
				// disconnects.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					notifyFailure(request, new IOException("connect fail : responseCode = " + responseCode));
					removeTask(request);
					return null;
				}
				
				inputStream = connection.getInputStream();
				
				int length = connection.getContentLength();
				byte[] content = readStream(inputStream, length);
				response = new HttpResponse(
						responseCode,
						content,
						false,
						SystemClock.elapsedRealtime() - requestStart,
						toHeaderList(connection.getHeaderFields()));
				
				notifySuccess(request, response);
			} catch(Exception e) {
				notifyFailure(request, e);
			} finally {
				if(inputStream != null) {
					try {
						inputStream.close();
					} catch(IOException e){
						e.printStackTrace();
					}
				}
				if(connection != null) {
					connection.disconnect();
				}
			}
			// Reached after success or a caught failure; the non-200 path has already removed its
			// entry.
			removeTask(request);
			return null;
		}
	}
	
	/**
	 * Only POST writes a body; other methods send none.
	 */
	private void configureMethod(HttpURLConnection connection, Request2 request) throws IOException {
		connection.setRequestMethod(request.getMethod());
		if("POST".equals(request.getMethod())) writeBody(connection, request);
	}
	
	/**
	 * Parsing runs on the worker thread before any hand-off, so only the parsed result crosses to
	 * the main thread, and a parse exception reaches call's catch and becomes a failure.
	 */
	private void notifySuccess(Request2 request, HttpResponse response) {
		final Object result = request.getResponseParser().parse(request, response.data, response.headers, request.getResponseClass());
		if(request.isCallbackOnMainThread()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if(!request.isCanceled() && request.getCallback() != null) {
						request.getCallback().onSuccess(result);
					} else {
						LogUtils.debug("ignore success request successCallback %s", request);
					}
				}
			});
		} else {
			if(!request.isCanceled() && request.getCallback() != null) {
				request.getCallback().onSuccess(result);
			} else {
				LogUtils.warn("NetworkExecutor", "ignore success request successCallback %s", request);
			}
		}
	}

	/**
	 * Copies the stream into a pooled output stream through a buffer requested from the same pool
	 * with size 1024. The finally block closes the input, returns the buffer and closes the output
	 * stream even when a read fails.
	 */
	private byte[] readStream(InputStream inputStream, int i) throws IOException {
		PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(byteBufferPool, i);
		byte[] buffer = null;
		if (inputStream != null) {
			try {
				buffer = byteBufferPool.getBuffer(1024);
				int count;
				while ((count = inputStream.read(buffer)) != -1) {
					bytes.write(buffer, 0, count);
				}
				return bytes.toByteArray();
			} finally {
				try {
					inputStream.close();
				} catch (IOException ioe) {
					LogUtils.debug("Error occurred when closing InputStream");
				}
				byteBufferPool.returnBuffer(buffer);
				bytes.close();
			}
		} else {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioe) {
					LogUtils.debug("Error occurred when closing InputStream");
				}
			}
			byteBufferPool.returnBuffer(buffer);
			bytes.close();
			return null;
		}
	}

	@Override
	public void setProxy(RequestOptions requestParams) {}

	/**
	 * Holding the lock across submit and add means a fast task's removeTask waits until its entry
	 * exists, and cancel cannot see the set between the two steps.
	 */
	@Override
	public final void execute(Request2 request) {
		if(request == null) {
			throw new IllegalArgumentException("request is not be null.");
		}
		request.setRequestManager(this);
		synchronized(runningTasks) {
			final RequestTask task = new RequestTask(request, getExecutor().submit(new RequestCallable(request)));
			runningTasks.add(task);
		}
	}

	/**
	 * Each task whose request the filter accepts has clearCallback called on its request, its
	 * future cancelled with interruption, and its entry removed.
	 */
	@Override
	public void cancel(Request2.Filter filter) {
		synchronized(runningTasks) {
			Iterator<RequestTask> iterator = runningTasks.iterator();
			while(iterator.hasNext()) {
				RequestTask task = iterator.next();
				if(filter.accept(task.request)) {
					task.cancelTask();
					iterator.remove();
					LogUtils.debug("cancel request. %s", task.request);
				}
			}
		}
	}

	/**
	 * Pairs a request with the Future of its submitted callable so cancel can reach both.
	 */
	private static class RequestTask {
		private Request2 request;
		private Future<Void> future;
		
		public RequestTask(Request2 request, Future<Void> future) {
			this.request = request;
			this.future = future;
		}
		
		public void cancelTask() {
			this.request.clearCallback();
			this.future.cancel(true);
		}
	}
	
	/**
	 * Three core and three max threads with an unbounded queue, so at most three requests run at
	 * once and the rest wait; idle threads exit after 60 s because core timeout is allowed.
	 */
	private ExecutorService getExecutor() {
		if(this.executor == null) {
			this.executor = new ThreadPoolExecutor(3, 3, 60 * 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), this);
			this.executor.allowCoreThreadTimeOut(true);
		}
		return this.executor;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		t.setName("NetworkRequestThread_" + threadCounter.incrementAndGet());
		LogUtils.error("create network thread, name = %s", t.getName());
		return t;
	}
}
