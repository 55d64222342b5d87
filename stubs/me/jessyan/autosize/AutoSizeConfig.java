// Stand-in for AndroidAutoSize (me.jessyan:autosize, not served): the screen and design widths that the app's activities read.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's width in pixels and the design width in dp. No design width is configured here, so
 * the design width is the screen's own width in dp and sizes stay as the system gives them.
 */
public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getDesignWidthInDp() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(metrics.widthPixels / metrics.density);
    }
}
