/*
 * UI-side base class for a session. It receives the check result, builds the upgrade dialog,
 * receives download events, and reports a completed download to the config's result URL. The
 * session attaches it at build time. UpgradeChecker.transmitResult calls notifyResult and
 * createDialog and registers this object as the dialog's show and dismiss listener.
 * UpgradeDownloader posts download callbacks to it on the main thread. Dismissing the dialog
 * finishes the session, which detaches this notifier and clears its result listener.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quamedex.bases.net.request.JsonRequestBody;
import com.quamedex.bases.net.request.Request2;
import com.quamedex.bases.net.request.RequestDispatcher;
import com.quamedex.bases.net.request.RequestOptions;
import com.quamedex.bases.net.request.ResponseCallback;
import com.quamedex.bases.utils.LogUtils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * 升级通知器，通过UI层告知用户当前可以升级。检测结果通过{@link #onResult(UpgradeResult)}
 * 接收，也可以通过{@link UpgradeResultListener}进行接收。
 * <p/>
 * 可通过重写以下系列方法监听升级包的下载过程：
 * <ul>
 * <li>{@link #onDownloadStart()}</li>
 * <li>{@link #onDownloadProgress(long, long)}</li>
 * <li>{@link #onDownloadError(Throwable)}</li>
 * <li>{@link #onDownloadFinish()}</li>
 * <li>{@link #onFileReady(File)}</li>
 * </ul>
 * <p/>
 * 本通知器当前包含了{@link ImageLoader}，进行弹窗图片的加载，
 * 可通过{@link #setImageLoader(ImageLoader)}传入图片加载的实现。
 */

public abstract class UpgradeNotifier
        implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    /**
     * The session is null before build and again after the session finishes.
     */
    protected UpgradeSession session;
    protected ImageLoader imageLoader;
    private UpgradeResultListener resultListener;

    /**
     * The subclass's onResult runs first, then the optional external listener.
     */
    final void notifyResult(UpgradeResult result) {
        onResult(result);
        if (resultListener != null) {
            resultListener.onResultReceived(result);
        }
    }

    /**
     * 升级包文件准备完成。
     *
     * @param file 准备好的升级包。
     */
    public void onFileReady(File file) {
    }

    /**
     * 升级弹窗消失。
     */
    public void onDialogDismiss(Dialog dialog) {

    }

    /**
     * 升级弹窗显示。
     */
    public void onDialogShow(Dialog dialog) {

    }

    /**
     * 下载完成，通知文件就绪，并在有appId时上报升级成功。
     */
    public final void onDownloadComplete(final File target) {
        // onFileReady always runs first. The report is sent only when getAppId returns a non-empty
        // value; both null and an empty string skip it.
        onFileReady(target);
        String appId = getAppId();
        if (!TextUtils.isEmpty(appId)) {
            RequestOptions requestOptions = new RequestOptions();
            // A session must be attached here, because it is read without a null check.
            UpgradeConfig config = session.getConfig();
            // A TreeMap keeps the three keys in alphabetical order: appId, cid, strategyId.
            Map<String, Object> params = new TreeMap<>();
            params.put("appId", appId);
            params.put("cid", config.getCid());
            params.put("strategyId", config.getStrategyId());
            // The origin flag travels as a request header, while the ids go into the JSON body.
            requestOptions.putHeader("Origin-Flag", config.getOriginFlag());
            // One-shot POST to the config result url, not cached; the outcome is only logged by
            // ReportCallback.
            RequestDispatcher.getInstance().execute(new Request2.RequestFactory()
                    .setUrl(config.getResultUrl())
                    .setName("POST")
                    .setKeyGenerator(new JsonRequestBody(params))
                    .setParams(requestOptions)
                    .setShouldCache(false)
                    .setRetryPolicy(new ReportCallback())
                    .build());
        }
    }

    /**
     * 升级检测结果。
     *
     * @param result 检测结果。
     */
    public abstract void onResult(UpgradeResult result);

    /**
     * 下载错误。
     *
     * @param e 错误异常
     */
    public void onDownloadError(Throwable e) {

    }

    /**
     * 下载结束。
     */
    public void onDownloadFinish() {

    }

    /**
     * 下载升级包文件进度。
     *
     * @param current  当前长度。
     * @param total    总长度。
     */
    public void onDownloadProgress(long current, long total) {

    }

    /**
     * 下载开始。
     */
    public void onDownloadStart() {

    }

    /**
     * 设置图片加载器，用于加载弹窗中的图片内容。
     *
     * @param imageLoader 图片加载器
     * @hide
     */
    protected void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * 设置升级结果监听器。
     *
     * @param listener 升级结果监听器。
     */
    public void setResultListener(UpgradeResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * 设置当前关联的升级会话。
     *
     * @param session 升级会话。
     * @hide
     */
    final void attachSession(UpgradeSession session) {
        this.session = session;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The cast is valid because this listener is registered only on Dialog instances, in
        // UpgradeChecker.transmitResult.
        onDialogDismiss((Dialog) dialog);
        // If the session already finished, it has detached this notifier, so the field is null and
        // nothing more happens.
        if (session != null) {
            session.onSessionFinish2("onDismiss");
        }
        // The image loader is dropped after each dismissal, so a later dialog from this notifier
        // has no loader unless setImageLoader is called again.
        if (imageLoader != null) {
            imageLoader = null;
        }
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        onDialogShow((Dialog) dialog);
    }

    public abstract Dialog createDialog(Activity activity);

    protected abstract String getAppId();

    /**
     * The report's outcome is only logged, and neither failure nor success changes the session.
     */
    private static class ReportCallback implements ResponseCallback<String> {
        @Override
        public void onFailure(Exception e) {
            LogUtils.debug("自升级成功上报错误：" + e.getMessage());
        }

        @Override
        public void onSuccess(String response) {
            LogUtils.json("自升级成功上报结果",response);
        }
    }
}
