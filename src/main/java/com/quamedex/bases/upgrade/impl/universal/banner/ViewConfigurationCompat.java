/*
 * Returns a touch slop, the distance in pixels a touch must move before it counts as a drag. The
 * strategy in IMPL picks the value: one reads the general scaled touch slop, the other the paging
 * touch slop. IMPL is set to the paging strategy, so getTouchSlop returns the paging value.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.view.ViewConfiguration;

public class ViewConfigurationCompat {
    interface TouchSlopProvider {
        public int getTouchSlop(ViewConfiguration config);
    }

    static class TouchSlopImpl implements TouchSlopProvider {
        @Override
        public int getTouchSlop(ViewConfiguration config) {
            return config.getScaledTouchSlop();
        }
    }
    static class PagingTouchSlopImpl implements TouchSlopProvider {
        @Override
        public int getTouchSlop(ViewConfiguration config) {
            return ViewConfigurationHelper.getScaledPagingTouchSlop(config);
        }
    }


    static final TouchSlopProvider IMPL = new PagingTouchSlopImpl();

    public static int getTouchSlop(ViewConfiguration config) {
        return IMPL.getTouchSlop(config);
    }

}
