/*
 * Base class for package downloaders. Subclasses implement download and cancel, and report
 * progress through the protected notify methods. Each notify method posts a task to the main
 * thread that forwards the event to the attached session's notifier. The session is read when the
 * task runs, not when notify is called. So any event still queued after the session finishes and
 * detaches itself is dropped.
 */
package com.quamedex.bases.upgrade;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * app升级下载模块，提供下载自升级app的功能，支持实时通知并更新下载进度。
 * <p/>
 * 下载具体的实现，例如：从网络、本地文件源获取下载数据应由子类实现。
 */
public abstract class UpgradeDownloader {
    /**
     * The session is set by SessionBuilder.setDownloader or UpgradeSession.getDownloader, and set
     * back to null by UpgradeSession.onSessionFinish2.
     */
    private UpgradeSession session;
    private Handler handler;

    /**
     * The handler is bound explicitly to the main looper, so a downloader may be constructed on
     * any thread and its callbacks still reach the notifier on the UI thread.
     */
    public UpgradeDownloader() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取绑定的会话。
     *
     * @return 获取绑定的会话。
     */
    public UpgradeSession getSession() {
        return session;
    }

    /**
     * This leads to UpgradeNotifier.onDownloadComplete, which calls onFileReady and may send a
     * success report.
     */
    protected final void notifyComplete(final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    session.getNotifier().onDownloadComplete(file);
                }
            }
        });
    }

    protected final void notifyError(final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    session.getNotifier().onDownloadError(error);
                }
            }
        });
    }

    protected final void notifyFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    session.getNotifier().onDownloadFinish();
                }
            }
        });
    }

    protected final void notifyProgress(final long current, final long total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    session.getNotifier().onDownloadProgress(current, total);
                }
            }
        });
    }

    protected final void notifyStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    session.getNotifier().onDownloadStart();
                }
            }
        });
    }

    /**
     * 依附到升级会话。
     *
     * @param session 升级会话。
     */
    final void attachSession(UpgradeSession session) {
        // Passing null detaches the downloader; every notification posted afterwards finds no
        // session and does nothing.
        this.session = session;
    }

    public abstract void cancel();

    /**
     * 异步执行下载任务。
     *
     * @param savePath 下载地址。
     * @param outPath  下载数据的保存地址。
     */
    public abstract void download(String savePath, File outPath);
}
