/*
 * Static pass-throughs that read the X or Y velocity a VelocityTracker has computed for one
 * pointer id.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.view.VelocityTracker;

class PointerVelocityHelper {
    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
