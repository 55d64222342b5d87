/*
 * Sets the visibility of views. Every public method passes VISIBLE, INVISIBLE or GONE to one
 * private loop. The single-view variants pass their view as a one-element vararg. Touch-area
 * expansion is handed on to ViewUtils unchanged.
 */
package com.quamedex.bases.utils;

import android.view.View;

import com.quamedex.tpms.utils.ViewUtils;

/**
 * Visibility of several views at once; null views are skipped. Hidden views keep their space,
 * gone views give it up.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    public static void expandTouchArea(View view, int size) {
        ViewUtils.expandTouchArea(view, size);
    }

    private static void setVisibility(int visibility, View... views) {
        // A call with no views does nothing.
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void show(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void visible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    public static void setVisible(View view) {
        // A null view arrives here as a one-element array and is skipped by the loop.
        setVisibility(View.VISIBLE, view);
    }

    public static void hide(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    public static void setHidden(View view) {
        setVisibility(View.INVISIBLE, view);
    }

    public static void gone(View... views) {
        setVisibility(View.GONE, views);
    }

    public static void setGone(View view) {
        setVisibility(View.GONE, view);
    }
}
