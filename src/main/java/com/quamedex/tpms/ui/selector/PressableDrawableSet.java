/*
 * Supplies one drawable per view state (pressed, disabled, focused, selected, normal) for building
 * state lists.
 */
package com.quamedex.tpms.ui.selector;

import android.graphics.drawable.Drawable;

public interface PressableDrawableSet {

    Drawable getPressDrawable();

    Drawable getDisableDrawable();

    Drawable getFocusedDrawable();

    Drawable getSelectDrawable();

    Drawable getNormalDrawable();
}
