/*
 * Holds fixed integer resource ids in nested holders that cannot be instantiated; closeIcon is the
 * image on each close button built in this package.
 */
package com.quamedex.bases.ad;

public final class AdResources {

    private AdResources() {
    }

    public static final class DialogResources {
        public static final int IMAGE_TAG_KEY;
        public static final int VIDEO_TAG_KEY;

        static {
            // Assigned in static blocks, so these fields are not compile-time constants and other
            // classes read them at run time instead of inlining them.
            IMAGE_TAG_KEY = 2131231028;
            VIDEO_TAG_KEY = 2131231029;
        }

        private DialogResources() {
        }
    }

    public static final class CloseIconResources {
        public static final int closeIcon;

        static {
            closeIcon = 2131165348;
        }

        private CloseIconResources() {
        }
    }
}
