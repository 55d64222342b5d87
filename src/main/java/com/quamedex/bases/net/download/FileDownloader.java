/*
 * Downloads one URL at a time into a file on a single lazily created worker thread, resuming from
 * a temp file named after the target with "_bak" appended. download() submits a DownloadTask only
 * when no future is pending. The task requests the range past the bytes already in the temp file,
 * then appends or restarts depending on the status. It streams to the temp file while reporting
 * throttled progress, then replaces the target with the temp file. The task clears the shared
 * future when it ends so the next download can start; cancel() cancels the future and sets the
 * flag that turns the task's caught failure into onCancel.
 */
package com.quamedex.bases.net.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quamedex.bases.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileDownloader implements Downloader {
	private ThreadPoolExecutor	executor;
	/**
	 * Set by cancel and reset after each accepted download; the task reads it only when an
	 * IOException or HttpException ends the transfer.
	 */
	private boolean				cancelled;
	/**
	 * Non-null while a task is queued or running and guarded by this object's monitor; download
	 * ignores calls while it is set.
	 */
	private Future<Void>		future;
	private DownloadListener	listener;
	
	/**
	 * One core and one max thread with an unbounded queue and core timeout allowed, so the worker
	 * exits after 60 s idle and is recreated on the next submit.
	 */
	private ThreadPoolExecutor getExecutor() {
		if(executor == null) {
			executor = new ThreadPoolExecutor(1, 1, 60 * 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), new ThreadFactory() {
				@Override
				public Thread newThread(@NonNull Runnable r) {
					Thread t = new Thread(r);
					t.setName("downloadWorker");
					LogUtils.error("CommonDownloader", "create downloadWorker thread, name = %s", t.getName());
					return t;
				}
			});
			executor.allowCoreThreadTimeOut(true);
		}
		return executor;
	}
	
	private synchronized void clearFuture() {
		this.future = null;
	}
	
	/**
	 * A call made while a future is pending is dropped without notice, even for a different url or
	 * target. onStart fires on the caller's thread right after submit, so the task may already be
	 * running when it does.
	 */
	@Override
	public void download(String url, File target) {
		synchronized(this) {
			if(this.future == null) {
				DownloadTask downloadTask = new DownloadTask(url, target);
				this.future = getExecutor().submit(downloadTask);
				if(listener != null) listener.onStart();
				cancelled = false;
			}
		}
	}
	
	@Override
	public synchronized void cancel() {
		Future<Void> f = this.future;
		if(f != null) {
			cancelled = true;
			LogUtils.info("CommonDownloader", "取消任务 remove = %s", f.cancel(true));
			// A task cancelled while still queued never runs, so it cannot clear the future itself.
			if(executor.remove((Runnable)f)) this.future = null;
		}
	}
	
	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}
	
	private class DownloadTask implements Callable<Void> {
		private String	url;
		private long totalLength;
		private File	targetFile;
		private File	tempFile;
		private HttpURLConnection	connection;
		
		public DownloadTask(String url, File targetFile) {
			this.targetFile = targetFile;
			this.url = url;
		}
		
		/**
		 * Compares the target file, not the temp file, with the reported total, so an existing
		 * target of that exact length ends the task at once; a zero total never counts as
		 * complete.
		 */
		private boolean isDownloadComplete() {
			return targetFile.length() == totalLength && totalLength > 0;
		}
		
		/**
		 * Example: a target x.bin uses x.bin_bak, so bytes left there by an interrupted transfer
		 * are resumed by the next task for the same target.
		 */
		private void initTempFile() {
			String tempPath = String.format("%s_bak", targetFile.getAbsolutePath());
			this.tempFile = new File(tempPath);
		}
		
		/**
		 * The old target is removed so the temp file can take its name; onComplete then runs on
		 * the worker thread.
		 */
		private void finishDownload() {
			targetFile.delete();
			tempFile.renameTo(targetFile);
			if(listener != null) listener.onComplete(targetFile);
		}
		
		private void configureConnection() throws IOException {
			connection.setRequestProperty("Content-Type", "text/html; charset=UTF-8");
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10000);
		}
		
		private FileOutputStream openResumeStream(URL u) throws IOException {
			FileOutputStream fos;
			String ranges = connection.getHeaderField("Accept-Ranges");
			if(TextUtils.isEmpty(ranges) == false && ranges.startsWith("bytes")) {
				long downloadedBytes = tempFile.length();
				connection.disconnect();
				connection = (HttpURLConnection)u.openConnection();
				connection.setRequestProperty("RANGE", "bytes=" + downloadedBytes + "-");
				configureConnection();
				connection.connect();
				final int responseCode = connection.getResponseCode();
				if(responseCode >= 200 && responseCode < 300) {
					fos = new FileOutputStream(tempFile, true);
				} else {
					throw new HttpException(responseCode, connection.getResponseMessage());
				}
			} else {
				tempFile.delete();
				fos = new FileOutputStream(tempFile, false);
			}
			return fos;
		}
		
		@Override
		public Void call() throws Exception {
			FileOutputStream fos = null;
			InputStream is = null;
			try {
				initTempFile();
				URL u = new URL(url);
				connection = (HttpURLConnection)u.openConnection();
				// An empty or missing temp file sends "bytes=0-", asking for the whole file.
				String range = "bytes=" + tempFile.length() + "-";
				connection.setRequestProperty("RANGE", range);
				configureConnection();
				connection.connect();
				
				// 判断状态码
				final int responseCode = connection.getResponseCode();
				if(responseCode >= 200 && responseCode < 300) {
					final String contentRange = connection.getHeaderField("Content-Range");

					// The total is the part after the last '/', e.g. "bytes 4096-9999/10000" gives
					// 10000. A server that ignores the range sends no Content-Range but the whole
					// file, whose length is then the total.
					String totalLengthStr = contentRange == null ? connection.getHeaderField("Content-Length")
							: contentRange.substring(contentRange.lastIndexOf("/") + 1);
					// A response with neither header leaves the total at 0, and listeners receive
					// that 0 as the total in onProgress.
					totalLength = totalLengthStr == null ? 0 : Long.parseLong(totalLengthStr);
					
					if(isDownloadComplete()) {
						connection.disconnect();
						connection = null;
						if(listener != null) listener.onComplete(targetFile);
						// This early return skips the clearFuture at the end of call, so the
						// future is cleared here.
						clearFuture();
						return null;
					}
					
					// Append to the temp file only if the server answered with partial content.
					// Otherwise start it over from empty.
					if(responseCode == HttpURLConnection.HTTP_PARTIAL) {
						fos = new FileOutputStream(tempFile, true);
					} else {
						tempFile.delete();
						fos = new FileOutputStream(tempFile, false);
					}
					
					// Progress counts the bytes already kept: a 4096-byte temp file appended with
					// 5904 bytes reports 10000 of 10000.
					long downloadedBytes = tempFile.length();
					is = connection.getInputStream();
					
					int len = -1;
					byte[] buf = new byte[1024 * 8];
					long time = System.currentTimeMillis();
					while((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						downloadedBytes += len;
						// During the loop progress is sent at most about every 50 ms, and once
						// more after it, so the final count is always reported.
						if(System.currentTimeMillis() - time > 50) {
							if(listener != null) listener.onProgress(downloadedBytes, totalLength);
							time = System.currentTimeMillis();
						}
					}
					if(listener != null) listener.onProgress(downloadedBytes, totalLength);
					connection.disconnect();
					
					// Closed before finishDownload renames the temp file; the second close in the
					// finally block is harmless for a FileOutputStream.
					fos.close();
					connection = null;
					
					finishDownload();
				} else {
					connection.disconnect();
					throw new HttpException(responseCode, connection.getResponseMessage());
				}
			} catch(IOException | HttpException e) {
				e.printStackTrace();
				if(listener != null) {
					// The cancelled flag decides whether a caught failure is reported as onCancel
					// or as onError.
					if(cancelled) {
						listener.onCancel();
					} else {
						listener.onError(e);
					}
				}
			} finally {
				if(fos != null) try { fos.close(); } catch(IOException ignored) {}
				if(is != null) try { is.close(); } catch(IOException ignored) {}
				if(connection != null) connection.disconnect();
			}
			// Clears the future after both success and a reported failure so download() accepts
			// the next call.
			clearFuture();
			return null;
		}
	}
}
