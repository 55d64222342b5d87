package com.quamedex.bases.ad;

/**
 * Resource ids kept as fixed int literals.
 */
public final class AdResources {

    private AdResources() {
    }

    public static final class DialogResources {
        public static final int first;
        public static final int second;

        static {
            first = 2131231028;
            second = 2131231029;
        }

        private DialogResources() {
        }
    }

    public static final class CloseIconResources {
        /**
         * Used as a drawable resource id for close buttons. The literal must match the app's
         * resource table.
         */
        public static final int closeIcon;

        static {
            closeIcon = 2131165348;
        }

        private CloseIconResources() {
        }
    }
}
