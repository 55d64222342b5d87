/*
 * Wraps three View calls in one instance held in IMPL: a horizontal scroll check, where a negative
 * direction tests left and a positive one right, and two calls that schedule work for the next
 * animation frame through ViewHelper.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.view.View;

public class ViewCompat {
    static class ViewCompatImpl {
        public boolean canScrollHorizontally(View v, int direction) {
            return v.canScrollHorizontally(direction);
        }

        public void postInvalidateOnAnimation(View view) {
            ViewHelper.postInvalidateOnAnimation(view);
        }

        public void postOnAnimation(View view, Runnable runnable) {
            ViewHelper.postOnAnimation(view, runnable);
        }
    }


    static final ViewCompatImpl IMPL = new ViewCompatImpl();
}
