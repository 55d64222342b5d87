/*
 * Acts on an advert click according to its interactive mode. Links and apps are opened directly,
 * while image and video ads are shown in a full-screen dialog over the current activity or a
 * temporary one. load picks the route, and launchInteractiveActivity finds an activity and calls
 * an ImageLoader, which builds the dialog. The image path continues in ImageLoadCallback and its
 * view helpers; the video path may first download through DownloadCallback before showVideoDialog.
 * Each dialog restores the activity's system UI flags on dismiss and finishes an activity opened
 * only for the ad.
 */
package com.quamedex.bases.ad;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.ViewUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

class InternalAdvClickHandler implements AdProvider {
    private static final String TAG = "InternalAdvClickHandler";

    /**
     * Adds the animated close button to the video dialog. margin and marginTop are the gaps
     * between the layout and the shown video; subtracting half the button size centres the button
     * on the video's top-right corner, and Math.max keeps the margins from going negative.
     * Example: size 132 and marginTop 200 give a top margin of 134, while a marginTop of 40 gives
     * 0.
     */
    private void addCloseButton(final Activity activity, final Dialog dialog, final FrameLayout layout, final int size, final int margin, final int marginTop) {
        final android.widget.ImageView closeButton = new android.widget.ImageView(activity);
        closeButton.setImageResource(AdResources.CloseIconResources.closeIcon);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog may already be closing. cancel also runs the dismiss listener, which
                // releases the player.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.END);
        layoutParams.setMargins(0, Math.max(0, marginTop - size / 2), Math.max(0, margin - size / 2), 0);
        layout.addView(closeButton, layoutParams);
        ViewUtil.expandTouchArea(closeButton, 30);
        closeButton.setScaleX(0.0f);
        closeButton.setScaleY(0.0f);
        closeButton.setRotation(180);
        closeButton.animate().scaleX(1.0f).scaleY(1.0f).rotation(270).setDuration(300).start();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 通过反射读取ValueAnimator的sDurationScale
     *
     * @return 是否启用了Animator
     */
    final boolean areAnimationsEnabled() {
        // Any failure, such as an absent or inaccessible field, returns false, and a scale of 0
        // also counts as disabled. LayoutWaiter uses the result to choose its base wait.
        try {
            Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
            field.setAccessible(true);
            return (float) (field.get(null)) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public String[] getRequiredPermissions() {
        // No permissions are requested; the result is null, not an empty array.
        return null;
    }

    /**
     * A null, missing or zero-length file counts as not ready. This check decides between a cached
     * file and a download or remote url.
     */
    final boolean isFileReady(File file) {
        return file != null && file.exists() && file.length() > 0;
    }

    @Override
    public boolean isReady() {
        // Always true; no state is checked.
        return true;
    }


    /**
     * Converts dp to pixels with the activity's display density and truncates; 44 dp at a density
     * of 2.75 gives 121 px.
     */
    private int dpToPx(Activity activity, int dp) {
        Resources r = activity.getResources();
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()
        );
    }

    /**
     * Shows an image ad in a full-screen dialog over activity. The dialog appears at once with a
     * progress bar, then the image loader is asked for the drawable, and ImageLoadCallback fills
     * the dialog when it arrives.
     */
    private void showImageInteractive(final AdManager adManager, Advert advert, final String url, Activity activity, final boolean finishThis) {
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        // Saved so the dismiss listener can put the activity's system UI flags back.
        final int oldUiVisibility = decorView.getSystemUiVisibility();
        int sysUiFlag = oldUiVisibility;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        final Window window = dialog.getWindow();
        // Without a window there is nothing to show, so the method returns before any listener or
        // view is set.
        if (window == null) {
            return;
        }
        View dialogDecorView = window.getDecorView();
        final FrameLayout layout = (FrameLayout) dialogDecorView.findViewById(android.R.id.content);
        // The dialog content starts from the activity's current flags plus LAYOUT_STABLE.
        sysUiFlag = sysUiFlag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        layout.setSystemUiVisibility(sysUiFlag);
        // The spinner stays centred until LayoutRunnable removes it once the image has been laid
        // out.
        final ProgressBar progressBar = new ProgressBar(new ContextThemeWrapper(activity, android.R.style.Widget_Holo_ProgressBar_Large));
        layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        // Copying the activity window's flags carries settings such as fullscreen into the dialog.
        // FLAG_DIM_BEHIND is added, and the window fills the screen.
        windowLayoutParams.flags = activity.getWindow().getAttributes().flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowLayoutParams);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The background turns transparent only after the dialog is on screen.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The activity is held only weakly here. It is finished only when it was opened
                // for this ad, and the old UI flags are restored either way.
                final Activity activity = activityWeakReference.get();
                if (activity != null && finishThis) {
                    activity.finish();
                }
                decorView.setSystemUiVisibility(oldUiVisibility);
            }
        });
        dialog.show();

        // Weak references let the pending image load end quietly if the dialog or activity has
        // gone.
        final WeakReference<Dialog> dialogRef = new WeakReference<>(dialog);
        final WeakReference<FrameLayout> layoutRef = new WeakReference<>(layout);
        final WeakReference<View> progressBarRef = new WeakReference<View>(progressBar);
        final File file = advert.getVideoFile();
        String resSource;
        // A local file is used when it exists and is not empty; otherwise the remote url is used.
        if (isFileReady(file)) {
            resSource = file.getAbsolutePath();
        } else {
            resSource = url;
        }
        LogUtils.info(TAG, "ad image interactive show. asId=%s, adId=%s, source=%s"
                , advert.getAsId(), advert.getAdId(), resSource);
        adManager
                .getConfig()
                .getImageLoader()
                .loadDrawable(new ImageLoadCallback(this, resSource, activityWeakReference, dialogRef, layoutRef, progressBarRef));
    }

    /**
     * Runs loader on an activity. The current one is used unless options ask for a temporary
     * activity or no current activity exists; in those cases TempActivity is started, and loader
     * runs once it reports ready.
     */
    private void launchInteractiveActivity(Context context, TempActivityOptions options, final ImageLoader loader) {
        final Activity currentActivity;
        if (options != null && options.useTempActivity) {
            currentActivity = null;
        } else {
            currentActivity = AdManager.getCurrentActivity();
        }
        LogUtils.info(TAG, "ad interactive activity = %s", currentActivity);
        // The existing activity is kept after the ad closes, so finishThis is false.
        if (currentActivity != null) {
            loader.show(currentActivity, false);
        } else {
            LogUtils.info(TAG, "ad interactive start temp activity.");
            // Registered before the start request so it is already set when TempActivity comes up;
            // target names the activity class it waits for.
            AdManager.setPendingActivityListener(new AdManager.ActivityListener() {
                @Override
                public void onActivityReady(final Activity activity) {
                    // Posting to the decor view defers the display to a later pass of the UI
                    // thread's queue. finishThis is true so that the temporary activity closes
                    // with the dialog.
                    activity
                            .getWindow()
                            .getDecorView()
                            .post(new Runnable() {
                                @Override
                                public void run() {
                                    loader.show(activity, true);
                                }
                            });
                }

                @Override
                public String target() {
                    return TempActivity.class.getCanonicalName();
                }
            });
            Intent intent = new Intent(context, TempActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Shows the video at once when the advert already holds a ready file. Otherwise it downloads
     * to the file AdManager assigns for this group and url, and DownloadCallback shows it when
     * done.
     */
    private void showVideoInteractive(final AdManager adManager, final Advert advert, final String url, final Activity activity, final boolean finishThis) {
        final File file = advert.getVideoFile();
        if (isFileReady(file)) {
            showVideoDialog(advert, file, activity, finishThis);
        } else {
            final File url2File = AdManager.getGroupResourceFile(advert.getAsId(), url);
            LogUtils.info(TAG, "ad video interactive file missing, download on click. asId=%s, adId=%s, url=%s, target=%s"
                    , advert.getAsId(), advert.getAdId(), url, url2File.getAbsolutePath());
            // url is passed both as the resource to fetch and as the text to log if the download
            // fails.
            adManager
                    .getConfig()
                    .getResourceLoader()
                    .load(new DownloadCallback(this, url, url2File, activity, advert, finishThis, url));
        }
    }

    /**
     * Builds the full-screen video dialog the same way as showImageInteractive, then creates the
     * player inside it. It is called directly or, after a download, from DownloadFinishedTask on
     * the UI thread.
     */
    final void showVideoDialog(final Advert advert, final File file, Activity activity, final boolean finishThis) {
        final WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        final int oldUiVisibility = decorView.getSystemUiVisibility();
        int uiVisibility = oldUiVisibility;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        View dialogDecorView = window.getDecorView();
        final FrameLayout layout = (FrameLayout) dialogDecorView.findViewById(android.R.id.content);
        uiVisibility = uiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        layout.setSystemUiVisibility(uiVisibility);
        final ProgressBar progressBar = new ProgressBar(new ContextThemeWrapper(activity, android.R.style.Widget_Holo_ProgressBar_Large));
        layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.flags = activity.getWindow().getAttributes().flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        windowLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowLayoutParams);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        });
        // One-element holder. The dismiss listener is made before the player exists, so it reads
        // the controller through this array; a dismiss before createPlayer returns finds null and
        // skips release.
        final AdVideoPlayer.PlayerController[] pc = new AdVideoPlayer.PlayerController[1];
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtils.info(TAG, "ad video interactive dismiss. asId=%s, adId=%s, file=%s"
                        , advert.getAsId(), advert.getAdId(), file.getAbsolutePath());
                if (pc[0] != null) {
                    pc[0].release();
                }
                final Activity activity = activityWeakReference.get();
                if (activity != null && finishThis) {
                    activity.finish();
                }
                decorView.setSystemUiVisibility(oldUiVisibility);
            }
        });
        dialog.show();

        // 44 dp; the video is inset by this on each side so that the close button has room at its
        // corner.
        int closeBtnSize = dpToPx(activity, 44);

        final FrameLayout.LayoutParams videoParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        videoParam.setMargins(closeBtnSize, closeBtnSize, closeBtnSize, closeBtnSize);
        pc[0] = AdVideoPlayer.createPlayer(activity, advert, file, layout, videoParam, closeBtnSize, closeBtnSize, null, new AdVideoPlayer.PlayerListener() {
            @Override
            public void onPrepared2(AdVideoPlayer.PlayerController controller, int vWidth, int vHeight, int dWidth, int dHeight) {
                // The spinner is detached only if it is still in a parent, so a repeated call does
                // nothing.
                if (progressBar.getParent() != null) {
                    ((ViewGroup) progressBar.getParent()).removeView(progressBar);
                }
                // Half the leftover space on each axis is the gap to the video. Example: a 1080 x
                // 1920 layout with dWidth 800 and dHeight 1400 gives margin 140 and marginTop 260.
                addCloseButton(activity, dialog, layout, closeBtnSize, (layout.getWidth() - dWidth) / 2, (layout.getHeight() - dHeight) / 2);
            }

            @Override
            public void onError2(AdVideoPlayer.PlayerController controller, int what, int extra) {
                // Dismissing on error runs the dismiss listener, which releases the player and may
                // finish the activity.
                dialog.dismiss();
            }
        });


        LogUtils.info(TAG, "ad video interactive show dialog. asId=%s, adId=%s, sound=%s, soundEnable=%s, file=%s, size=%s"
                , advert.getAsId(), advert.getAdId(), advert.getSound(), advert.hasSound(), file.getAbsolutePath(), file.length());
    }

    /**
     * Routes the click by interactive mode, and callback receives the returned flag together with
     * the report code. For image and video the flag only means the display was started, not that
     * it succeeded.
     */
    @Override
    public boolean load(Context context, final AdManager adManager, final Advert advert, ResultCallback callback, TempActivityOptions options) {
        final String url = advert.getInteractiveUrl();
        String adResultReportCode = advert.getInteractiveMode();
        boolean ready = false;
        // An empty or null url reports false with the mode unchanged.
        if (!TextUtils.isEmpty(url)) {
            if ("app".equals(adResultReportCode)) {
                try {
                    // In app mode the url is JSON text; optString yields an empty string for any
                    // missing key.
                    JSONObject jsonObject = new JSONObject(url);
                    String appAction = jsonObject.optString("appAction");
                    String appHome = jsonObject.optString("appHome");
                    String marketAction = jsonObject.optString("marketAction");
                    String browserAction = jsonObject.optString("browserAction");
                    // Tried in order: the appAction url, launching appHome, the marketAction url,
                    // then browserAction. The report code names the route used, and browserAction
                    // is recorded as h5 even when it fails.
                    if (AdUtils.openUrl(context, appAction)) {
                        ready = true;
                    } else if (AdUtils.launchApp(context, appHome)) {
                        ready = true;
                    } else if (AdUtils.openUrl(context, marketAction)) {
                        adResultReportCode = "market";
                        ready = true;
                    } else {
                        ready = AdUtils.openUrl(context, browserAction);
                        adResultReportCode = "h5";
                    }
                } catch (JSONException e) {
                    // Malformed JSON leaves ready false and the code as app.
                    e.printStackTrace();
                }
            } else if ("h5".equals(adResultReportCode)) {
                ready = AdUtils.openUrl(context, url);
            } else if (advert.isInteractiveImage()) {
                LogUtils.info(TAG, "ad click interactive image. asId=%s, adId=%s, url=%s"
                        , advert.getAsId(), advert.getAdId(), url);
                launchInteractiveActivity(context, options, new ImageLoader() {
                    @Override
                    public void show(Activity activity, boolean finishThis) {
                        showImageInteractive(adManager, advert, url, activity, finishThis);
                    }

                });
                // Set before the dialog appears, so a later load failure does not change this
                // result.
                ready = true;
            } else if (advert.isInteractiveVideo()) {
                LogUtils.info(TAG, "ad click interactive mp4. asId=%s, adId=%s, url=%s, file=%s"
                        , advert.getAsId(), advert.getAdId(), url, advert.getVideoFile());
                launchInteractiveActivity(context, options, new ImageLoader() {
                    @Override
                    public void show(Activity activity, boolean finishThis) {
                        showVideoInteractive(adManager, advert, url, activity, finishThis);
                    }

                });
                ready = true;
            }
        }
        callback.onResult(ready, adResultReportCode);
        return ready;
    }

    /**
     * Runs the chosen display on an activity; finishThis is true when that activity was opened
     * only for this ad.
     */
    private interface ImageLoader {
        public void show(Activity activity, boolean finishThis);
    }
}
