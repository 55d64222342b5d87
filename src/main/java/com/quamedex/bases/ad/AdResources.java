package com.quamedex.bases.ad;

import com.quamedex.tpms.R;

/**
 * Resource ids of the ad views: view-tag keys and the close icon.
 */
public final class AdResources {

    private AdResources() {
    }

    public static final class DialogResources {
        public static final int IMAGE_TAG_KEY;
        public static final int VIDEO_TAG_KEY;

        static {
            IMAGE_TAG_KEY = R.id.ad_image_tag;
            VIDEO_TAG_KEY = R.id.ad_video_tag;
        }

        private DialogResources() {
        }
    }

    public static final class CloseIconResources {
        /**
         * Used as a drawable resource id for close buttons.
         */
        public static final int closeIcon;

        static {
            closeIcon = R.drawable.adv_close;
        }

        private CloseIconResources() {
        }
    }
}
