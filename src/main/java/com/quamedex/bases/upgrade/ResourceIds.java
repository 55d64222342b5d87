/*
 * Holds two resource ids for the upgrade dialog: its layout and its title string. Each id sits in
 * its own nested holder class, and private constructors stop any of the three classes from being
 * instantiated.
 */
package com.quamedex.bases.upgrade;

import com.quamedex.tpms.R;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class LayoutIds {
        public static final int LAYOUT_ID = R.layout.layout_dialog_upgrade;

        private LayoutIds() {
        }
    }

    public static final class StringIds {
        public static final int STRING_ID = R.string.dialog_title;

        private StringIds() {
        }
    }
}
