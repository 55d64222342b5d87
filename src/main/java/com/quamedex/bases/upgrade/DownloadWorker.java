/*
 * Base for download workers: subclasses perform the transfer and report events through the
 * protected send methods, each of which posts a task to the main looper that forwards the event to
 * the notifier of the session set via setSession. The session is read when the posted task runs,
 * not when it is posted, so events that run while no session is set are dropped silently.
 */
package com.quamedex.bases.upgrade;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 *
 * 下载需要用到的下载器，工作类
 *
 */
public abstract class DownloadWorker {

    // 内部回调Handler
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    // 所属对话会话
    private UpgradeSession mSession;

    /**
     * Package-private and final, so only code in the upgrade package binds a worker to its session
     * and subclasses cannot override the binding.
     */
    final void setSession(UpgradeSession session) {
        this.mSession = session;
    }


    /**
     * 纯粹的下载接口
     *
     * @param url  下载链接
     * @param target 下载文件要保存的位置
     */
    public abstract void download(String url, File target);

    // 内部下载开始回调
    protected final void sendDownloadStart() {
        // Posting keeps every notifier callback on the UI thread whatever thread the downloader
        // reports from, so a notifier can update views directly.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null) {
                    mSession.checkNotifier().onDownloadStart();
                }
            }
        });
    }

    // 内部下载进度回调
    protected final void sendDownloadProgress(final long count, final long totalLen) {
        // count and totalLen are captured as final copies, and the handler runs posts in the order
        // sent, so the notifier sees progress values in the sequence they were reported.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null) {
                    mSession.checkNotifier().onDownloadProgress(count, totalLen);
                }
            }
        });
    }

    // 内部下载暂停回调
    protected final void sendDownloadPause() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null) {
                    mSession.checkNotifier().onDownloadPause();
                }
            }
        });
    }

    // 内部下载完成回调
    protected final void sendDownloadComplete(final File file) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Completion is delivered to the notifier only if a session is still attached when
                // this runs; otherwise the file is not reported.
                if (mSession != null) {
                    mSession.checkNotifier().onDownloadComplete(file);
                }
            }
        });
    }

    // 内部下载错误回调
    protected final void sendDownloadError(final Throwable t) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSession != null) {
                    mSession.checkNotifier().onDownloadError(t);
                }
            }
        });
    }


    /**
     * 取消下载
     */
    public abstract void cancel();

    /***
     * 获取当前会话
     */
    public UpgradeSession getUpgradeSession() {
        // Null until setSession has been called.
        return mSession;
    }

}
