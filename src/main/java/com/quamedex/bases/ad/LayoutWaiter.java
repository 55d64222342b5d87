/*
 * Waits for the dialog layout to stop changing before running a follow-up task, restarting a delay
 * on each global layout pass. LayoutRunnable does the work when the delay ends.
 */
package com.quamedex.bases.ad;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class LayoutWaiter implements ViewTreeObserver.OnGlobalLayoutListener {
    final ImageLoadCallback callback;
    final FrameLayout layout;
    final View progressView;
    final Runnable onLayouted;
    ViewTreeObserver.OnGlobalLayoutListener self;
    int attempts;
    boolean animationsEnabled;
    final Runnable layouted;

    LayoutWaiter(final ImageLoadCallback callback, final FrameLayout layout, final View progressView, final Runnable onLayouted) {
        this.callback = callback;
        this.layout = layout;
        this.progressView = progressView;
        this.onLayouted = onLayouted;
        // Kept so LayoutRunnable can unregister this listener.
        this.self = this;
        this.attempts = 0;
        this.animationsEnabled = callback.handler.areAnimationsEnabled();
        this.layouted = new LayoutRunnable(this);
    }

    @Override
    public void onGlobalLayout() {
        // 每次布局变化都重新计时，等待布局稳定后再执行
        layout.removeCallbacks(layouted);
        // With animations enabled the delays are 500, 400, 300 ms and so on, one step shorter per
        // pass; otherwise they start at 300.
        layout.postDelayed(layouted, (animationsEnabled ? 500 : 300) - attempts++ * 100);
    }
}
