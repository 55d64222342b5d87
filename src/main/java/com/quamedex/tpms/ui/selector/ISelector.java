/*
 * Supplies one drawable for each view state that a selector drawable is built from.
 */
package com.quamedex.tpms.ui.selector;

import android.graphics.drawable.Drawable;

public interface ISelector {
    Drawable getNormalDrawable();

    Drawable getDisableDrawable();

    Drawable getSelectDrawable();

    Drawable getPressedDrawable();

    Drawable getFocusedDrawable();
}
