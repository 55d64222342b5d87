/*
 * Receives the drawable for an interactive image, builds its view inside the dialog's layout, and
 * waits for layout to settle before revealing it. The activity, dialog, layout and progress bar
 * are held through weak references, so the pending load does not keep them alive. If any of them
 * has been collected, the display ends. Once layout is stable, LayoutWaiter runs
 * ShowCloseButtonTask, which reveals the image and schedules CloseButtonPlacer.
 */
package com.quamedex.bases.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

class ImageLoadCallback extends AdManager.DrawableTarget {

    final InternalAdvClickHandler handler;
    final String url;
    final WeakReference activityRef;
    final WeakReference dialogRef;
    final WeakReference layoutRef;
    final WeakReference progressBarRef;
    ImageLoadCallback(final InternalAdvClickHandler handler, final String url, final WeakReference activityRef, final WeakReference dialogRef, final WeakReference layoutRef, final WeakReference progressBarRef) {
        this.handler = handler;
        this.url = url;
        this.activityRef = activityRef;
        this.dialogRef = dialogRef;
        this.layoutRef = layoutRef;
        this.progressBarRef = progressBarRef;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public void onLoaded(Drawable drawable) {
        final Activity activity = (Activity) this.activityRef.get();
        final Dialog dialog = (Dialog) this.dialogRef.get();
        final FrameLayout layout = (FrameLayout) this.layoutRef.get();
        // A null drawable or any collected reference stops here. A dialog that is still present is
        // dismissed, which runs its dismiss listener.
        if (dialog == null || activity == null || drawable == null || layout == null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        // The close button is 44 dp; at a density of 3.0 this is 132 px, truncated by the int
        // cast.
        final int closeBtnSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 44, activity.getResources().getDisplayMetrics()
        );
        final android.widget.ImageView drawableIV = new android.widget.ImageView(activity);
        drawableIV.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        drawableIV.setImageDrawable(drawable);
        // The image stays invisible until layout settles. It is clickable so that taps on it are
        // consumed and never reach the layout's dismiss listener.
        drawableIV.setVisibility(View.INVISIBLE);
        drawableIV.setClickable(true);

        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Insetting by the button size on every side leaves room for the close button to straddle
        // the image's corner.
        layoutParams.setMargins(closeBtnSize, closeBtnSize, closeBtnSize, closeBtnSize);
        layout.addView(drawableIV, layoutParams);
        View progressBar = (View) this.progressBarRef.get();

        layout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new LayoutWaiter(this, layout, progressBar, new ShowCloseButtonTask(this, progressBar, drawableIV, activity, dialog, closeBtnSize, layout)));
    }
}
