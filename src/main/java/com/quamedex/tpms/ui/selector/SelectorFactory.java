/*
 * Builds a StateListDrawable from the five drawables an ISelector supplies, and maps each one to a
 * view state.
 */
package com.quamedex.tpms.ui.selector;

import android.graphics.drawable.StateListDrawable;

public class SelectorFactory {

    public static StateListDrawable create(ISelector iSelector) {
        return getStateListDrawable(iSelector);
    }

    private static StateListDrawable getStateListDrawable(ISelector iSelector) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so disabled is checked before
        // selected, and an enabled, unselected view gets the normal drawable unless it is pressed.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, iSelector.getDisableDrawable());
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, iSelector.getSelectDrawable());
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, iSelector.getNormalDrawable());
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, iSelector.getPressedDrawable());
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, iSelector.getPressedDrawable());

        return stateListDrawable;
    }
}
