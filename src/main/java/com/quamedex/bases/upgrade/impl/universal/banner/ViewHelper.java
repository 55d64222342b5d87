/*
 * Thin static forwards to View methods for accessibility state, transient state, and scheduling
 * work or redraws on the next animation frame. Each method returns whatever the View returns and
 * adds no checks of its own. The accessibility node provider comes back typed as Object.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

class ViewHelper {
    public static Object getAccessibilityNodeProvider(View view) {
        return view.getAccessibilityNodeProvider();
    }

    public static int getImportantForAccessibility(View view) {
        return view.getImportantForAccessibility();
    }

    public static ViewParent getParentForAccessibility(View view) {
        return view.getParentForAccessibility();
    }

    public static boolean hasTransientState(View view) {
        return view.hasTransientState();
    }

    public static boolean performAccessibilityAction(View view, int action,
                                                     Bundle arguments) {
        return view.performAccessibilityAction(action, arguments);
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static void postInvalidateOnAnimation(View view,
                                                 int left, int top, int right, int bottom) {
        // Invalidates only the given rectangle, posted through the view's regular message queue
        // rather than timed to the next animation frame.
        view.postInvalidate(left, top, right, bottom);
    }

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }

    public static void postOnAnimationDelayed(View view,
                                              Runnable action, long delayMillis) {
        // The action runs on the animation frame that follows once delayMillis has passed.
        view.postOnAnimationDelayed(action, delayMillis);
    }

    public static void setHasTransientState(View view, boolean hasTransientState) {
        view.setHasTransientState(hasTransientState);
    }

    public static void setImportantForAccessibility(View view, int mode) {
        view.setImportantForAccessibility(mode);
    }
}
