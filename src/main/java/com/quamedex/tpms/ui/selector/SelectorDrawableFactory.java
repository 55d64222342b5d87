/*
 * Turns a PressableDrawableSet into a StateListDrawable by registering its drawables against
 * Android view states in a fixed order.
 */
package com.quamedex.tpms.ui.selector;

import android.graphics.drawable.StateListDrawable;

public class SelectorDrawableFactory {

    public static StateListDrawable create(PressableDrawableSet selector){
        return buildStateList(selector);
    }

    private static StateListDrawable buildStateList(PressableDrawableSet selector){
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states all match, so a disabled view shows
        // the disable drawable even when it is selected or pressed, and the selected check comes
        // before the pressed checks.
        stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, selector.getDisableDrawable());
        stateListDrawable.addState(new int[] { android.R.attr.state_selected }, selector.getSelectDrawable());
        stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, selector.getNormalDrawable());
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed },selector.getPressDrawable());
        // the focused state reuses the pressed drawable
        stateListDrawable.addState(new int[] {android.R.attr.state_focused},  selector.getPressDrawable());
        return stateListDrawable;
    }
}
