/*
 * Shows the result of an upgrade check in a dialog and drives the download and install of the new
 * APK from it. onResult stores the check result, its package info and the has-upgrade flag.
 * createDialog then chooses the compact button layout when the image list is empty, or the banner
 * layout otherwise, and setupDialog binds the shared view fields and click handlers. The dialog
 * content stays invisible until onDialogShow stretches the window and reveals it; onResult has to
 * run before that, because onDialogShow reads checkResult without a null check. The download
 * callbacks then update whichever views were bound last, and a layout listener on the host
 * activity rebuilds the dialog when the screen size changes sharply.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.tpms.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamedex.bases.upgrade.FileChecker;
import com.quamedex.bases.upgrade.ImageLoader;
import com.quamedex.bases.upgrade.UpgradeDownloader;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeNotifier;
import com.quamedex.bases.upgrade.UpgradeResult;
import com.quamedex.bases.upgrade.UpgradeUtils;
import com.quamedex.bases.upgrade.impl.universal.banner.BannerAdapter;
import com.quamedex.bases.upgrade.impl.universal.banner.RollPagerView;
import com.quamedex.bases.upgrade.impl.universal.banner.ShapeHintView;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.NetworkUtil;
import com.quamedex.bases.utils.ToastUtil;
import com.quamedex.bases.utils.VersionUtils;
import com.quamedex.bases.utils.ViewUtil;

import java.io.File;
import java.util.Locale;

/**
 * @desc ：Notifies by dialog
 */
public class CommonCheckNotifier extends UpgradeNotifier {

    private final String TAG = "CommonCheckNotifier";

    private Context appContext;

    private ImageView closeView;
    private Button updateButton;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView versionView;
    private TextView hintView;

    private TextView descView;
    private TextView percentView;
    private TextView sizeView;
    private TextView statusView;
    private ProgressBar progressBar;
    private TextView extraView;

    /**
     * Starts true; createDialog sets it from the image list, and if that list is null the
     * exception is caught and the previous value stays.
     */
    private boolean isCompact = true;

    private RollPagerView bannerView;

    /**
     * Both are set in onResult; upgradeInfo is null when the result carries no package info.
     */
    private UpgradeCheckResult checkResult;
    private UpgradeInfo upgradeInfo;

    /**
     * Makes the progress layout switch happen once per download; resetViews clears it so the next
     * download shows progress again.
     */
    private boolean isProgressShown = false;
    /**
     * Set in onDialogShow and not set back to false anywhere in this class; showProgress only
     * changes the layout once this is true.
     */
    private boolean isDialogShown = false;
    /**
     * Copy of the check result's has-upgrade flag. It decides whether the update button shows,
     * whether the description replaces the version text, and, together with isForce, whether the
     * dialog can be dismissed.
     */
    private boolean isMandatory;

    /**
     * appContext is used for string lookups and the hint view's context, so the dialog texts do
     * not depend on the activity that shows it.
     */
    public CommonCheckNotifier(ImageLoader imageLoader) {
        appContext = UpgradeManager.getInstance().getResourcesApplication();
        this.setImageLoader(imageLoader);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. density 2.75 × 30 = 82.5, +
     * 0.5 = 83.
     */
    private static int dpToPx(Context context, int size) {
        return (int) (context.getResources().getDisplayMetrics().density * size + 0.5);
    }

    /**
     * The name is "<package>_<versionName>.apk" in the external cache dir, and the same name is
     * used for the existing-file check and as the download target, so a finished download is found
     * on the next click.
     */
    private File getApkFile(String versionName) {
        String apkName = AppUtils.getPackageName(UpgradeManager.getInstance().getApplication()) + "_" + versionName + ".apk";
        return new File(UpgradeManager.getInstance().getApplication().getExternalCacheDir(), apkName);
    }

    /**
     * Returns true if either of two hard-coded package names resolves; getPackageInfo throws when
     * the package is absent, which leaves the flag false. The second lookup is skipped once the
     * first has succeeded.
     */
    private boolean isVoiceAssistantInstalled(Context context) {
        boolean flag = false;
        try {
            context.getPackageManager().getPackageInfo("com.quamedex.aios.voice", 0);
            flag = true;
        } catch (Exception e) {

        }
        try {
            if (!flag)
                context.getPackageManager().getPackageInfo("com.aispeech.aios", 0);
            flag = true;
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * Inflated without a parent, so the layout is sized only when setContentView attaches it to
     * the dialog.
     */
    final View inflateLayout(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.upgrade_dialog, null, false);
    }

    /**
     * Switches to the banner layout and points the shared view fields at the banner widgets, so
     * later progress and status callbacks update the banner. Fields that only the compact layout
     * sets, such as updateButton and messageView, keep whatever they held before. It needs a
     * non-null upgradeInfo; images rotate every 5000 ms.
     */
    private View bindBannerLayout(View rootView) {
        View hintView = rootView.findViewById(R.id.layout_compact);
        hintView.setVisibility(View.GONE);
        View bannerLayoutView = rootView.findViewById(R.id.layout_banner);
        bannerLayoutView.setVisibility(View.VISIBLE);
        iconView = rootView.findViewById(R.id.iv_banner_icon);
        titleView = rootView.findViewById(R.id.tv_banner_title);
        versionView = rootView.findViewById(R.id.tv_banner_version);
        statusView = rootView.findViewById(R.id.tv_banner_status);
        progressBar = rootView.findViewById(R.id.banner_progress_bar);
        bannerView = rootView.findViewById(R.id.banner_view);

        bannerView.setAdapter(new BannerAdapter(bannerView, upgradeInfo.getImages(), imageLoader), 5000, new ShapeHintView(appContext));
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(UpgradeManager.getInstance().getApplication());
        iconView.setImageDrawable(appInfo.getIcon());
        titleView.setText(appInfo.getName());
        versionView.setText(upgradeInfo.getVersionName());
        return bannerLayoutView;
    }

    /**
     * Binds the compact layout and returns its container, which setupDialog uses as parentView for
     * click swallowing and attach tracking.
     */
    private View bindButtonLayout(View rootView) {
        View hintView = rootView.findViewById(R.id.layout_compact);
        hintView.setVisibility(View.VISIBLE);
        View bannerLayoutView = rootView.findViewById(R.id.layout_banner);
        bannerLayoutView.setVisibility(View.GONE);
        iconView = rootView.findViewById(R.id.iv_icon);
        updateButton = rootView.findViewById(R.id.btn_update);
        titleView = rootView.findViewById(R.id.tv_title);
        messageView = rootView.findViewById(R.id.tv_message);
        versionView = rootView.findViewById(R.id.tv_version);
        descView = rootView.findViewById(R.id.tv_desc);
        percentView = rootView.findViewById(R.id.tv_percent);
        sizeView = rootView.findViewById(R.id.tv_size);
        statusView = rootView.findViewById(R.id.tv_status);
        progressBar = rootView.findViewById(R.id.progress_bar);
        // The field hintView (the tv_hint text) is a different view from the local hintView (the
        // layout_compact container) returned below.
        this.hintView = rootView.findViewById(R.id.tv_hint);
        resetViews();
        refreshContent();
        return hintView;
    }

    final boolean isViewAttached(View view) {
        return view.isAttachedToWindow();
    }

    /**
     * The layout only switches once the dialog is showing. Compact mode hides the update button
     * and shows the progress widgets; banner mode only changes the status text. The flag below is
     * set whenever a progress bar has been bound, regardless of the branch above.
     */
    private void showProgress() {

        if (!isProgressShown && isDialogShown) {
            if (isCompact) {
                ViewUtil.hide(this.updateButton);
                ViewUtil.show(
                        this.statusView,
                        this.progressBar,
                        this.descView, this.percentView,
                        this.sizeView);
            } else {
                statusView.setText(appContext.getString(R.string.upgrade_downloading));
            }
        }
        if (progressBar != null)
            isProgressShown = true;
        LogUtils.error(TAG, "进度显示 show");
    }

    /**
     * Returns the compact layout to its idle state: the update button is visible only when an
     * upgrade exists, and every progress widget is hidden.
     */
    private void resetViews() {
        isProgressShown = false;
        if (isMandatory) {
            ViewUtil.show(updateButton);
        } else {
            ViewUtil.hide(updateButton);
        }
        ViewUtil.hide(descView, statusView, progressBar, percentView, sizeView);
    }

    /**
     * Walks the ContextWrapper chain down to an Activity; it returns null when a context that is
     * neither an Activity nor a wrapper is reached.
     */
    static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The content is made invisible here and revealed by onDialogShow once the window is full
     * size, and again by the resize rebuild. This method runs again on every rebuild with a
     * freshly inflated root.
     */
    final void setupDialog(final Dialog dialog, View rootView) {
        dialog.setContentView(rootView);
        View decorView = dialog.getWindow().getDecorView();
        decorView.findViewById(android.R.id.content).setVisibility(View.INVISIBLE);
        // On click: a cached APK whose archive version is at least the expected code is checked
        // and installed. If there is no such file, or the check or install fails, the file is
        // deleted and downloaded again to the same path. If no downloader exists, a toast is shown
        // and the dialog is dismissed.
        View.OnClickListener updateAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.error(TAG, "点击更新");
                if (upgradeInfo != null) {
                    if (TextUtils.isEmpty(upgradeInfo.getPath())) {
                        ToastUtil.show(R.string.upgrade_path_empty);
                    } else {
                        File file = getApkFile(upgradeInfo.getVersionName());
                        if (file.exists()) {
                            LogUtils.debug(TAG, "更新包已存在");
                            if (UpgradeUtils.isArchiveVersionAtLeast(UpgradeManager.getInstance().getApplication(), file.getAbsolutePath(),
                                    VersionUtils.parseVersionCode(upgradeInfo.getVersionCode()))
                            ) {
                                LogUtils.debug(TAG, "通过更新包检查");
                                final FileChecker fileChecker = session.getFileChecker();
                                // A missing FileChecker skips validation; isValid also needs
                                // installApk to report success, otherwise the flow falls through
                                // to a fresh download.
                                final boolean isValid = (fileChecker == null || fileChecker.isPackageValid(file)) && UpgradeUtils.installApk(file);
                                if (isValid) {
                                    LogUtils.debug(TAG, "打开更新包成功");
                                    return;
                                } else {
                                    LogUtils.debug(TAG, "打开更新包失败");
                                }
                            } else {
                                LogUtils.debug(TAG, "更新包检查不通过");
                            }
                        } else {
                            LogUtils.debug(TAG, "更新包不存在");
                        }
                        // Reached on every path that did not install, so the download never
                        // appends to or competes with a stale or invalid file.
                        file.delete();

                        final UpgradeDownloader workManager = session.getDownloader();
                        if (workManager != null) {
                            final String url = upgradeInfo.getPath();
                            workManager.download(url, getApkFile(upgradeInfo.getVersionName()));
                        } else {
                            LogUtils.error(TAG, "No download worker.");
                            Toast.makeText(dialog.getContext(), R.string.upgrade_download_failed, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    }
                } else {
                    LogUtils.error(TAG, "数据为空");
                }
            }
        };

        View parentView;
        if (isCompact) {
            parentView = bindButtonLayout(rootView);
            closeView = rootView.findViewById(R.id.iv_close);
            updateButton.setOnClickListener(updateAction);
        } else {
            parentView = bindBannerLayout(rootView);
            closeView = rootView.findViewById(R.id.iv_banner_close);
            rootView.findViewById(R.id.btn_banner_update).setOnClickListener(updateAction);
        }

        // The dialog can't be cancelled only when an upgrade exists and the server marked it
        // forced; the close icon is made invisible but keeps its space.
        if (isMandatory && upgradeInfo.isForce()) {
            dialog.setCancelable(false);
            closeView.setVisibility(View.INVISIBLE);
        } else {

            View.OnClickListener cancelAction = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            };
            closeView.setOnClickListener(cancelAction);
            // Clicks on the dim area around the content dismiss the dialog, and the empty listener
            // on parentView keeps clicks inside the content from reaching the root.
            rootView.setOnClickListener(cancelAction);
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swallow clicks on the content so they don't reach the dismissing root view
                }
            });
        }

        // View.post defers this until the view is attached and laid out, so the resize watcher
        // starts once the dialog is on screen.
        parentView.post(new ShowDialogRunnable(this, dialog, rootView, parentView));
    }

    /**
     * Caps the dialog window at the host decor size minus 30 dp in each direction. Example: decor
     * 1080 px wide at density 2 gives 1080 - 60 = 1020, and a root 900 px wide stays 900.
     */
    private void updateWindowSize(final Activity activity,
                                  final View decorView,
                                  final Window window,
                                  final View rootView) {
        rootView.post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                int currentWidth = rootView.getWidth();
                int currentHeight = rootView.getHeight();
                int width = Math.min(decorView.getWidth() - dpToPx(activity, 30), currentWidth);
                int height = Math.min(decorView.getHeight() - dpToPx(activity, 30), currentHeight);
                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.gravity = Gravity.CENTER;
                LogUtils.debug(TAG, "updateWindowSize " + width + ", " + height);
                window.setAttributes(layoutParams);
                LogUtils.debug(TAG, "rootSize " + rootView.getWidth() + ", " + rootView.getHeight());
            }
        });
    }

    /**
     * Needs the compact views bound by bindButtonLayout. When an upgrade exists, the version view
     * shows the description text; otherwise the tv_hint view is hidden.
     */
    private void refreshContent() {
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(UpgradeManager.getInstance().getApplication());
        messageView.setText(String.format(Locale.ENGLISH, appContext.getString(R.string.upgrade_current_version), AppUtils.getVersionName(UpgradeManager.getInstance().getApplication())));
        if (isMandatory && upgradeInfo != null){
            versionView.setText(upgradeInfo.getDescribe());
        }else {
            hintView.setVisibility(View.INVISIBLE);
        }
        titleView.setText(appInfo.getName());
        iconView.setImageDrawable(appInfo.getIcon());
    }

    /**
     * Chooses the layout before inflating: a non-empty image list selects the banner and an empty
     * one the compact layout.
     */
    @Override
    public Dialog createDialog(Activity context) {
        try{
            isCompact = upgradeInfo.getImages().isEmpty();
        }catch (Exception e){
            LogUtils.debug(TAG, "图片列表为null");
        }
        // Dialog creation goes through the overridable createDialog(Activity, int) so subclasses
        // can change the dialog type or theme.
        final Dialog dialog = this.createDialog(context, R.style.UpgradeDialog);
        this.setupDialog(dialog, inflateLayout(context));
        return dialog;
    }

    /**
     * Returns null when no result has arrived or the result has no package info.
     */
    @Override
    public String getAppId() {

        if (checkResult != null
                && checkResult.getUpgradeInfo() != null) {
            final UpgradeInfo updateInfo2 = checkResult.getUpgradeInfo().getPackageInfo();
            if (updateInfo2 != null) {
                return updateInfo2.getAppId();
            }
        }
        return null;
    }

    /**
     * Compact mode goes back to the update button; banner mode only shows the completion text.
     */
    @Override
    public void onFileReady(File newFile) {
        LogUtils.debug(TAG, "下载更新包成功 %s", newFile);
        if (isCompact)
            resetViews();
        else
            statusView.setText(appContext.getString(R.string.upgrade_download_complete));
    }

    /**
     * Stretches the window to MATCH_PARENT, adds the fullscreen flag when either voice package is
     * present, and reveals the content hidden in setupDialog. On a failed check, the version view
     * shows the failure text, and the toast depends on whether a network is connected.
     */
    @Override
    public void onDialogShow(Dialog dialog) {
        isDialogShown = true;
        Window window = dialog.getWindow();
        if (isVoiceAssistantInstalled(dialog.getContext())) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        window.setAttributes(layoutParams);
        window.getDecorView().findViewById(
                android.R.id.content).setVisibility(
                View.VISIBLE);

        if (!checkResult.isSuccess()) {
            final Throwable e = checkResult.getException();
            LogUtils.debug(TAG, "更新失败：%s", e);
            versionView.setText(R.string.upgrade_check_failed);
            if (!NetworkUtil.isNetworkConnected(UpgradeManager.getInstance().getApplication())) {
                ToastUtil.show(appContext, R.string.upgrade_network_unavailable);
            } else {
                ToastUtil.show(appContext, R.string.upgrade_check_error);
            }
        }
    }

    /**
     * Compact mode resets to the button without a toast; banner mode shows the error status and a
     * toast.
     */
    @Override
    public void onDownloadError(Throwable e) {
        LogUtils.debug("下载更新包失败 %s", e.getCause());
        if (isCompact)
            resetViews();
        else {
            statusView.setText(appContext.getString(R.string.upgrade_download_error));
            ToastUtil.show(R.string.upgrade_download_failed);
        }
    }

    /**
     * Only the compact layout is reset here; banner mode keeps its last status text.
     */
    @Override
    public void onDownloadFinish() {
        LogUtils.debug(TAG, "下载更新包暂停");

        if (isCompact)
            resetViews();
    }

    /**
     * Percent is loaded × 100 / total, truncated, with equality forced to 100, so total 0 with
     * loaded 0 gives 100 instead of a float division by zero. Example: 2,500,000 of 10,000,000
     * gives 25. Compact mode shows the bare number and banner mode a fixed text.
     */
    @Override
    public void onDownloadProgress(long loaded, long total) {
        if (!isProgressShown)
            showProgress();
        int progress = loaded == total ? 100 : (int) ((float) loaded * 100.f / (float) total);
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(progress);
        }
        if (statusView != null){
            if (isCompact){
                statusView.setText(String.valueOf(progress));
            }else {
                statusView.setText(R.string.upgrade_downloading);
            }
        }
        LogUtils.debug(TAG, "下载更新包进度 current = %s, total = %s, progress = %s", loaded, total, progress);

    }

    @Override
    public void onDownloadStart() {
        if (!isProgressShown)
            showProgress();
    }

    /**
     * The cast throws ClassCastException for any result type other than UpgradeCheckResult.
     */
    @Override
    public void onResult(UpgradeResult result) {
        LogUtils.debug(TAG, "onReceiveResult = %s", result);
        checkResult = (UpgradeCheckResult) result;
        upgradeInfo = checkResult.getUpgradeInfo() != null ? checkResult.getUpgradeInfo().getPackageInfo() : null;
        isMandatory = checkResult.hasUpgrade();
    }

    protected Dialog createDialog(Activity context, int theme) {
        return new Dialog(context, theme);
    }

    /**
     * Watches the host activity's decor view while the dialog content is attached, and rebuilds
     * the dialog in place when the screen size changes sharply.
     */
    class ShowDialogRunnable implements Runnable {

        final Dialog dialog;
        final View rootView;
        final View parentView;
        final CommonCheckNotifier notifier;

        ShowDialogRunnable(CommonCheckNotifier notifier, Dialog dialog, View rootView, View parentView) {
            this.notifier = notifier;
            this.dialog = dialog;
            this.rootView = rootView;
            this.parentView = parentView;
        }

        @Override
        public void run() {

            final Window window = dialog.getWindow();
            // When the dialog context does not unwrap to an Activity, no listener is registered
            // and no resize rebuild happens.
            final Activity activity = getActivity(dialog.getContext());
            if (activity != null) {
                final View decorView = activity.getWindow().getDecorView();

                class ResizeLayoutListener implements View.OnLayoutChangeListener {

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (activity.isFinishing()) {
                            LogUtils.warn(TAG, " activity isFinished.");
                            return;
                        }
                        Rect newRect = new Rect(left, top, right, bottom);
                        Rect oldRect = new Rect(oldLeft, oldTop, oldRight, oldBottom);
                        // Counts as a change only when the difference exceeds a quarter of the
                        // larger size, using integer division. Example: 1920 to 1080 gives 840 >
                        // 480, so it rebuilds; 1080 to 1000 gives 80 > 270, which is false.
                        boolean isWidthChanged = Math.abs(newRect.width() - oldRect.width()) > Math.max(newRect.width(), oldRect.width()) / 4;
                        boolean isHeightChanged = Math.abs(newRect.height() - oldRect.height()) > Math.max(newRect.height(), oldRect.height()) / 4;
                        LogUtils.debug(TAG, v + " onLayoutChange: "
                                + newRect.width() + ", " + newRect.height()
                                + "; " + oldRect.width() + ", " + oldRect.height() +
                                ", Changed:" + isWidthChanged + ", " + isHeightChanged);

                        if (isWidthChanged || isHeightChanged) {
                            // The window's decor view is removed, re-inflated and re-bound with
                            // the current state, then added back on the next host frame.
                            // setupDialog hid the content again, so the runnable reveals it before
                            // adding.
                            window.getWindowManager().removeView(window.getDecorView());
                            View rootView = notifier.inflateLayout(activity);
                            notifier.setupDialog(dialog, rootView);

                            class AddDecorViewRunnable implements Runnable {
                                @Override
                                public void run() {
                                    window.getDecorView().findViewById(
                                            android.R.id.content).setVisibility(
                                            View.VISIBLE);
                                    window.getWindowManager().addView(
                                            window.getDecorView(), window.getAttributes());
                                }
                            }

                            decorView.post(new AddDecorViewRunnable());
                        }
                    }
                }
                final ResizeLayoutListener listener = new ResizeLayoutListener();
                // The layout listener is tied to parentView's attachment, so it is removed when
                // the dialog content detaches and no rebuild is triggered afterwards.
                class AttachStateListener implements View.OnAttachStateChangeListener {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        decorView.addOnLayoutChangeListener(listener);
                        // Forces a layout pass so the listener gets a first call soon after it is
                        // registered.
                        decorView.requestLayout();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        decorView.removeOnLayoutChangeListener(listener);
                    }
                }
                final AttachStateListener stateListener = new AttachStateListener();
                // An attach state listener only sees future attaches, so when the view is already
                // attached the attach handler is called directly.
                if (isViewAttached(parentView)) {
                    stateListener.onViewAttachedToWindow(parentView);
                }
                parentView.addOnAttachStateChangeListener(stateListener);
                LogUtils.debug(TAG, "decorViewSize:" + decorView.getWidth() + ", " + decorView.getHeight() +
                        ", rootViewSize:" + parentView.getWidth() + ", " + rootView.getHeight());
            }
        }

    }

}
