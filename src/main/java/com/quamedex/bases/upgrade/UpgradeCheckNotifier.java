/*
 * Holds the update dialog for one upgrade session: subclasses build the dialog in create, receive
 * the server's check result, and get download events that the worker forwards on the main thread.
 * Dismissing the dialog ends the session and drops the image loader. When a download completes,
 * the subclass hook runs first; then, if getAppId returns a non-empty value, a POST report with
 * appId, cid and strategyId from the session's request config is sent, and its outcome is only
 * logged.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quamedex.bases.net.request.HttpUtils;
import com.quamedex.bases.net.request.JsonBody;
import com.quamedex.bases.net.request.Request;
import com.quamedex.bases.net.request.RequestCallback;
import com.quamedex.bases.net.request.RequestOption;
import com.quamedex.bases.utils.DFLog;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 *
 * 发现更新对话框的承载类，会话一般指当前UpgradeSession 的UpgradeCheckNotifier。
 *
 */
public abstract class UpgradeCheckNotifier implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {

    /**
     * Optional second receiver of check results, called after the subclass's own onReceiveResult.
     */
    private ResultListener mResultListener;

    // 只能通过setter传入会话
    protected UpgradeSession mSession;


    void setSession(UpgradeSession session) {
        this.mSession = session;
    }

    /**
     * 传入结果监听者。
     */
    public void setResultListener(ResultListener listener) {
        this.mResultListener = listener;
    }

    /**
     * 接收检查结果并通知结果监听者
     *
     * @param baseBean       检查服务器结果
     */
    void internalReceiveResult(BaseBean baseBean) {

        // Subclass handling runs before the external listener, so the listener already sees any
        // state onReceiveResult set.
        onReceiveResult(baseBean);
        if (mResultListener != null) {
            mResultListener.onReceiveResult(baseBean);
        }
    }

    /**
     * @return 创建一个更新对话框，并显示所有更新信息，要求开发者实现。
     */
    public abstract Dialog create(Activity activity);


    protected MImageLoader mImageLoader;

    /**
     * 设置图片加载器
     * @param imageLoader 图片加载器
     */
    protected void setImageLoader(MImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
    }

    /**
     * 接收检查更新的结果
     *
     * @param baseBean 检查服务器结果
     */
    public abstract void onReceiveResult(BaseBean baseBean);

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Final so subclasses cannot skip session cleanup; they customise through onDialogDismiss,
        // which runs before the session is told to finish.
        onDialogDismiss((Dialog) dialog);

        if (mSession != null) {
            // 本次对话周期即将结束
            mSession.onSessionFinish("onDismiss");
        }
        // Releasing the loader when the dialog goes away keeps it from outliving this dialog
        // cycle.
        if (mImageLoader != null) {
            mImageLoader = null;
        }
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // The cast requires this listener to be registered on a Dialog; any other DialogInterface
        // would throw ClassCastException.
        onDialogShow((Dialog) dialog);
    }

    /**
     * 当通知更新对话框关闭的时候
     */
    public void onDialogDismiss(Dialog dialog) {
    }

    /**
     * 当通知更新对话框显示的时候
     */
    public void onDialogShow(Dialog dialog) {
    }


    /**
     * 下载apk开始
     */
    public void onDownloadStart() {
    }

    /**
     * 下载apk进度
     *
     * @param current  当前进度
     * @param total    总大小
     */
    public void onDownloadProgress(long current, long total) {
    }

    /**
     * 下载apk暂停
     */
    public void onDownloadPause() {
    }

    /**
     * 下载apk完成
     */
    public final void onDownloadComplete(final File file) {

        // 内部实现
        onApkDownloadComplete(file);

        // A null or empty appId skips the report. The subclass hook above has already run, and an
        // exception thrown from it would stop this point from being reached.
        String appId = getAppId();
        if (!TextUtils.isEmpty(appId)) {
            // 下载完成后上报服务器

            RequestOption requestOption = new RequestOption();
            // Requires a session to be set; with mSession null this line throws
            // NullPointerException.
            RequestConfig requestConfig = mSession.getRequestConfig();

            // TreeMap keeps the JSON keys in sorted order: appId, cid, strategyId.
            Map<String, Object> json = new TreeMap<>();
            json.put("appId", appId);
            json.put("cid", requestConfig.cid());
            json.put("strategyId", requestConfig.strategyId());
            requestOption.addRequestHeader("Origin-Flag", requestConfig.originFlagForRequestHeader());
            // The callback may run off the main thread, which suffices because ReportCallBack only
            // logs.
            HttpUtils.get().request(new Request.Builder()
                    .url(requestConfig.reportUrl())
                    .method("POST")
                    .body(new JsonBody(json))
                    .requestConfig(requestOption)
                    .callbackOnMainThread(false)
                    .callback(new ReportCallBack())
                    .build());
        }
    }

    /**
     * Static, so it holds no reference to the notifier; success and failure are only logged and
     * nothing is retried.
     */
    private static class ReportCallBack implements RequestCallback<String> {
        @Override
        public void onSuccess(String result) {
            DFLog.json("自升级成功上报结果", result);

        }

        @Override
        public void onError(Exception e) {
            DFLog.d("自升级成功上报错误：" + e.getMessage());
        }
    }
    /**
     * Returning null or an empty string turns off the completion report.
     */
    protected abstract String getAppId();

    /**
     * 开发者实现，请慎重处理
     *
     * @param file 下载好的APK文件。
     */
    public void onApkDownloadComplete(File file) {
        // 注意 避免异常
    }


    /**
     * 下载apk发生错误
     */
    public void onDownloadError(Throwable t) {
    }


}
