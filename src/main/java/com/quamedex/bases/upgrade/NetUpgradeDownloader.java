/*
 * Downloads an upgrade package through a FileDownloader that is created on first use, and relays
 * every download event twice. First it goes to the session's notifier, through the base class's
 * notify methods, which post to the main thread. Then it goes directly to an optional extra
 * listener, on whichever thread FileDownloader calls back. Both cancel and download go through
 * obtainDownloader, so whichever of them is called first creates the downloader and registers this
 * object as its listener.
 */
package com.quamedex.bases.upgrade;

import com.quamedex.bases.net.download.Downloader;
import com.quamedex.bases.net.download.Downloader.DownloadListener;
import com.quamedex.bases.net.download.FileDownloader;

import java.io.File;

/**
 * 升级下载器。
 */
public class NetUpgradeDownloader extends UpgradeDownloader implements DownloadListener {
    private Downloader downloader;
    /**
     * An extra listener that receives each event after the session notifier has been queued; it
     * may be null, in which case events reach only the notifier.
     */
    private DownloadListener listener;

    @Override
    public void cancel() {
        obtainDownloader().cancel();
    }

    @Override
    public void download(String uri, File saveTo) {
        obtainDownloader().download(uri, saveTo);
    }

    /**
     * A cancel is reported to the notifier as onDownloadFinish, because the base class has no
     * separate cancel notification.
     */
    @Override
    public void onCancel() {
        notifyFinish();
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onProgress(long loaded, long total) {
        notifyProgress(loaded, total);
        if (listener != null) {
            listener.onProgress(loaded, total);
        }
    }

    @Override
    public void onComplete(File saveTo) {
        notifyComplete(saveTo);
        if (listener != null) {
            listener.onComplete(saveTo);
        }
    }

    /**
     * The method is synchronized so that concurrent first calls create only one FileDownloader.
     * Calling cancel before any download still creates a downloader and then cancels it.
     */
    private synchronized Downloader obtainDownloader() {
        if (downloader == null) {
            downloader = new FileDownloader();
            ((FileDownloader) downloader).setListener(this);
        }
        return downloader;
    }

    @Override
    public void onStart() {
        notifyStart();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onError(Throwable e) {
        notifyError(e);
        if (listener != null) {
            listener.onError(e);
        }
    }

    /**
     * 设置下载监听器。
     *
     * @param listener 下载监听器。
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
