/*
 * Enlarges a view's touch target through a TouchDelegate on its parent. Also builds divider,
 * rounded and pressed-state color drawables, and clears backgrounds up the view hierarchy. Colors
 * given as resource ids are resolved through the application context.
 */
package com.quamedex.tpms.utils;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.ui.selector.CornerShapeDrawable;

public class ViewUtils {

    public static void expandTouchArea(final View view, final int size) {
        expandTouchAreaByEdges(view, size, size, size, size);
    }

    public static void expandTouchAreaByEdges(final View view, final int top, final int bottom, final int left, final int right) {
        final View parent = view;
        // Posting defers the work to the UI thread's queue, normally after the pending layout
        // pass, so getHitRect reads laid-out bounds in parent coordinates.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                // A 100x40 rect at (10, 10) grown by 20 on each side becomes left -10, top -10,
                // right 130, bottom 70.
                bounds.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                // A parent holds only one TouchDelegate, so expanding a second child of the same
                // parent replaces the first child's delegate. A root view whose parent is not a
                // View gets none.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });

    }

    public static int getColor2(int resId) {
        return TPMSApplication.getAppContext().getResources().getColor(resId);
    }

    public static Drawable createDividerDrawable(int orientation, int color, int size) {
        GradientDrawable divider = new GradientDrawable();
        if (orientation == LinearLayout.HORIZONTAL) {
            divider.setSize(0, size);
        } else {
            divider.setSize(size, 0);
        }
        divider.setColor(color);
        return divider;
    }

    public static GradientDrawable createRoundedBackground(int colorRes, int cornerRadiusDp) {
        return new CornerShapeDrawable.Builder()
                .setCornerRadius(cornerRadiusDp)
                .build()
                .createDrawable(getColor2(colorRes));
    }

    public static ColorStateList createColorStateList(int selectedColor, int normalColor) {
        // The first matching state set wins, so the empty set is the fallback and must stay last.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{
                selectedColor,
                normalColor,
        };
        return new ColorStateList(states, colors);
    }

    public static void clearBackgroundRecursive(ViewGroup mViewGroup) {
        if (mViewGroup == null) return;
        // Color 0 is fully transparent. The same is applied to each ancestor that is a View, each
        // one cast to ViewGroup, stopping at the root.
        mViewGroup.setBackgroundColor(0);
        ViewParent parent = mViewGroup.getParent();
        if (parent == null) return;
        if (!(parent instanceof View)) return;
        clearBackgroundRecursive((ViewGroup) parent);
    }
}
