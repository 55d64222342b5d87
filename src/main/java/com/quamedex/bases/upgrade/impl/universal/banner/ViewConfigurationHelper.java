/*
 * Reads the scaled paging touch slop, the drag distance in pixels used for paging gestures, from a
 * ViewConfiguration.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.view.ViewConfiguration;

class ViewConfigurationHelper {
    public static int getScaledPagingTouchSlop(ViewConfiguration config) {
        return config.getScaledPagingTouchSlop();
    }
}
