/*
 * Runs once layout has settled. It unregisters the waiter so later layouts cannot reschedule it,
 * removes the spinner, then starts the waiter's follow-up task.
 */
package com.quamedex.bases.ad;

class LayoutRunnable implements Runnable {
    final LayoutWaiter waiter;

    LayoutRunnable(final LayoutWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        this.waiter.layout.getViewTreeObserver().removeOnGlobalLayoutListener(this.waiter.self);
        this.waiter.layout.removeView(this.waiter.progressView);
        this.waiter.onLayouted.run();
    }
}
