/*
 * Dismisses the interactive image's dialog when the layout around the image is tapped.
 */
package com.quamedex.bases.ad;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CloseButtonPlacer placer;

    DismissClickListener(final CloseButtonPlacer placer) {
        this.placer = placer;
    }

    @Override
    public void onClick(View view) {
        this.placer.task.dialog.dismiss();
    }
}
