/*
 * Gives callers one static entry point for a tracker's X or Y velocity by forwarding each call to
 * the strategy held in IMPL. The legacy strategy ignores the pointer id and reads the tracker's
 * plain velocity, while the pointer strategy asks PointerVelocityHelper for the given pointer's
 * velocity. IMPL is fixed to the pointer strategy. As with VelocityTracker itself,
 * computeCurrentVelocity must run before a read, or the value returned is not current.
 */
package com.quamedex.bases.upgrade.impl.universal.banner;

import android.view.VelocityTracker;

public class VelocityTrackerCompat {
    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return IMPL.getXVelocity(tracker, pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return IMPL.getYVelocity(tracker, pointerId);
    }


     interface VelocityImpl {
        public float getXVelocity(VelocityTracker tracker, int pointerId);
        public float getYVelocity(VelocityTracker tracker, int pointerId);
    }

     static class LegacyVelocityImpl implements VelocityImpl {
        @Override
        public float getXVelocity(VelocityTracker tracker, int pointerId) {
            // pointerId is not used here, so every pointer reads the same value.
            return tracker.getXVelocity();
        }

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerId) {
            return tracker.getYVelocity();
        }
    }

    static class PointerVelocityImpl implements VelocityImpl {
        @Override
        public float getXVelocity(VelocityTracker tracker, int pointerId) {
            return PointerVelocityHelper.getXVelocity(tracker, pointerId);
        }

        @Override
        public float getYVelocity(VelocityTracker tracker, int pointerId) {
            return PointerVelocityHelper.getYVelocity(tracker, pointerId);
        }
    }


    static final VelocityImpl IMPL = new PointerVelocityImpl();


}
