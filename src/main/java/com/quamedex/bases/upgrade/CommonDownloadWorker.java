/*
 * Adapts a CommonDownloader to the DownloadWorker contract: download and cancel are forwarded to
 * one lazily created downloader. Each downloader callback is first posted to the session's
 * notifier through the base-class send methods, then passed to an optional extra listener.
 */
package com.quamedex.bases.upgrade;

import com.quamedex.bases.net.download.CommonDownloader;
import com.quamedex.bases.net.download.IDownloader;

import java.io.File;

public class CommonDownloadWorker extends DownloadWorker implements IDownloader.Listener {
    private IDownloader.Listener mListener;
    private IDownloader mIDownloader;

    @Override
    public void download(String url, File target) {
        getDownloader().download(url, target);
    }

    /**
     * Synchronized so concurrent download and cancel calls on this worker create only one
     * CommonDownloader. The worker registers itself as its listener, so downloader events come
     * back into onStart, onProgress and the other callbacks below.
     */
    private synchronized IDownloader getDownloader() {
        if (mIDownloader == null) {

            mIDownloader = new CommonDownloader();
            ((CommonDownloader) mIDownloader).setListener(this);

        }
        return mIDownloader;
    }

    @Override
    public void cancel() {
        // Calling cancel before any download still creates the downloader first, then cancels on
        // that instance.
        getDownloader().cancel();
    }

    @Override
    public void onStart() {
        // Session notification is posted to the main thread first; the extra listener is then
        // called directly, on whatever thread the downloader reports from.
        sendDownloadStart();
        if (mListener != null) {
            mListener.onStart();
        }
    }

    @Override
    public void onProgress(long count, long totalLen) {
        sendDownloadProgress(count, totalLen);
        if (mListener != null) {
            mListener.onProgress(count, totalLen);
        }
    }

    @Override
    public void onPause() {
        sendDownloadPause();
        if (mListener != null) {
            mListener.onPause();
        }
    }

    @Override
    public void onComplete(File result) {
        sendDownloadComplete(result);
        if (mListener != null) {
            mListener.onComplete(result);
        }
    }

    @Override
    public void onError(Throwable e) {
        sendDownloadError(e);
        if (mListener != null) {
            mListener.onError(e);
        }
    }


    /***
     *
     * 如果需要接受下载进度，请调用此方法
     */
    public void setListener(IDownloader.Listener listener) {
        // Optional; while it is null, events reach only the session notifier.
        this.mListener = listener;
    }
}
