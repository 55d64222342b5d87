/*
 * Adds the animated close button over a displayed interactive image and makes taps on the
 * surrounding layout dismiss the dialog. ShowCloseButtonTask posts it, and it reads all its views
 * from that task's fields.
 */
package com.quamedex.bases.ad;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quamedex.bases.utils.ViewUtil;

class CloseButtonPlacer implements Runnable {
    final ShowCloseButtonTask task;

    CloseButtonPlacer(final ShowCloseButtonTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        final RectF rectF = new RectF();
        // Mapping an empty rect keeps only the drawable's offset inside its centred view. That
        // view is already inset by closeBtnSize, so half the size plus the offset centres the
        // button on the image's top-right corner.
        this.task.imageView.getImageMatrix().mapRect(rectF);
        final ImageView closeButton = new ImageView(this.task.activity);
        closeButton.setImageResource(AdResources.CloseIconResources.closeIcon);
        closeButton.setOnClickListener(new CloseClickListener(this));
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.task.closeBtnSize, this.task.closeBtnSize, Gravity.END);
        layoutParams.setMargins(0, (int) (this.task.closeBtnSize / 2 + rectF.top), (int) (this.task.closeBtnSize / 2 + rectF.right), 0);
        this.task.layout.addView(closeButton, layoutParams);

        ViewUtil.expandTouchArea(closeButton, 30);
        closeButton.setScaleX(0.0f);
        closeButton.setScaleY(0.0f);
        closeButton.setRotation(180);
        closeButton.animate().scaleX(1.0f).scaleY(1.0f).rotation(270).setDuration(300).start();
        this.task.layout.setOnClickListener(new DismissClickListener(this));
    }
}
