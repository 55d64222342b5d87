/*
 * Contract for downloading a URL into a file with cancellation, plus callbacks reporting start,
 * progress, completion, cancellation and errors.
 */
package com.quamedex.bases.net.download;

import java.io.File;

public interface Downloader {
	void download(String url, File targetFile);
	void cancel();
	
	interface DownloadListener {
		void onStart();
		void onCancel();
		void onProgress(long downloadedLength, long totalLength);
		void onComplete(File downloadedFile);
		void onError(Throwable cause);
	}
}
