/*
 * Handles a tap on the close button by cancelling the placer task's dialog, but only while that
 * dialog is still showing.
 */
package com.quamedex.bases.ad;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CloseButtonPlacer placer;

    CloseClickListener(final CloseButtonPlacer placer) {
        this.placer = placer;
    }

    @Override
    public void onClick(View view) {
        if (this.placer.task.dialog.isShowing()) {
            this.placer.task.dialog.cancel();
        }
    }
}
