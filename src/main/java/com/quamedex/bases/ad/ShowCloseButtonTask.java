/*
 * Reveals the loaded image once layout has settled. It drops the progress spinner if still
 * attached, makes the image visible, and schedules CloseButtonPlacer 300 ms later through the
 * image view. Its fields are the shared state that CloseButtonPlacer and both click listeners
 * read.
 */
package com.quamedex.bases.ad;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

class ShowCloseButtonTask implements Runnable {
    final ImageLoadCallback callback;
    final View progressView;
    final ImageView imageView;
    final Activity activity;
    final Dialog dialog;
    final int closeBtnSize;
    final FrameLayout layout;

    ShowCloseButtonTask(final ImageLoadCallback callback, final View progressView, final ImageView imageView, final Activity activity, final Dialog dialog, final int closeBtnSize, final FrameLayout layout) {
        this.callback = callback;
        this.progressView = progressView;
        this.imageView = imageView;
        this.activity = activity;
        this.dialog = dialog;
        this.closeBtnSize = closeBtnSize;
        this.layout = layout;
    }

    @Override
    public void run() {
        // progressView is null when its weak reference was cleared, and LayoutRunnable may already
        // have removed it, hence both checks.
        if (this.progressView != null && this.progressView.getParent() != null) {
            ((ViewGroup) this.progressView.getParent()).removeView(this.progressView);
        }
        this.imageView.setVisibility(View.VISIBLE);
        this.imageView.postDelayed(new CloseButtonPlacer(this), 300);
    }
}
