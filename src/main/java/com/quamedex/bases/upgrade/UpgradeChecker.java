/*
 * Base class for one upgrade check run by a session. The session attaches itself and calls
 * startCheck, which fires the check-start events and then the subclass's doCheck. The subclass
 * later reports back through transmitResult. That method posts to the main thread, ends the check
 * phase, passes the result to the notifier, and then either shows the notifier's dialog on the
 * current activity or finishes the session.
 */
package com.quamedex.bases.upgrade;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.quamedex.bases.utils.LogUtils;

/**
 * 升级检测器，具体的检测逻辑由子类实现。
 */
public abstract class UpgradeChecker {
    protected UpgradeSession session;
    private CheckCallback listener;

    /**
     * 开始升级检测。
     */
    public abstract void doCheck();

    /**
     * The order matters: session state moves to check-start before the listener and doCheck run. A
     * session must already be attached here, or the first call fails with a NullPointerException.
     */
    final void startCheck() {
        session.onCheckStart();
        if (listener != null) {
            listener.onCheckStart();
        }
        doCheck();
    }

    /**
     * 设置检测监听事件。
     *
     * @param checkListener 升级检测监听器。
     */
    public void setCheckListener(CheckCallback checkListener) {
        this.listener = checkListener;
    }

    /**
     * 依附到会话。
     *
     * @param session 升级会话。
     * @hide
     */
    final void attachSession(UpgradeSession session) {
        this.session = session;
    }

    public abstract UpgradeConfig getConfig();

    /**
     * 停止检测。
     */
    public abstract void stop();

    /**
     * 传递升级结果，并依据结果弹出升级弹窗。
     *
     * @param result 回调的{@link UpgradeResult}结果。
     */
    public final void transmitResult(final String tag, final UpgradeResult result) {
        // A new main-looper Handler is created on every call, so result handling and dialog
        // creation always run on the UI thread, whatever thread the subclass reports from.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.printf("%s transmitResult  session = %s", tag, session);
                if (session == null) {
                    //已经中断
                    return;
                }
                session.onCheckFinish();
                if (listener != null) {
                    listener.onCheckFinish();
                }
                session.getNotifier().notifyResult(result);
                // A dialog is attempted when there is no interceptor, or when the interceptor
                // approves this result.
                if (session.getInterceptor() == null
                        || session.getInterceptor().shouldShowDialog(session, result)) {
                    if (UpgradeUtils.isActivityAlive(UpgradeManager.getInstance().getCurrentActivity())) {
                        Dialog dialog = session.getNotifier()
                                .createDialog(UpgradeManager.getInstance().getCurrentActivity());
                        if (dialog != null) {
                            dialog.setOnDismissListener(session.getNotifier());
                            dialog.setOnShowListener(session.getNotifier());
                            // The method returns early only when the dialog was shown and an
                            // interceptor exists. In that case the session stays open until the
                            // dialog is dismissed, because the notifier's onDismiss finishes it.
                            // With no interceptor, a shown dialog falls through and the session
                            // finishes at once.
                            if (UpgradeUtils.showDialog(dialog) && session.getInterceptor() != null) {
                                session.getInterceptor().onDialogHandled();
                                return;
                            }
                        }
                    }

                } else {
                    LogUtils.debug("拦截更新弹窗弹出");
                }
                // This is reached when the interceptor blocked the dialog, no live activity was
                // found, createDialog returned null, showing failed, or no interceptor exists. The
                // tag is recorded as the finish source.
                session.onSessionFinish2(tag);

            }
        });
    }

    /**
     * 升级检测监听器，处理检测升级会话中的事件。
     */
    public interface CheckCallback {
        /**
         * 升级检测结束。
         */
        void onCheckFinish();

        /**
         * 升级检测开始。
         */
        void onCheckStart();
    }
}
