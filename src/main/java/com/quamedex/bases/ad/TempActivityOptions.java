/*
 * When useTempActivity is set, launchInteractiveActivity ignores the current activity and opens
 * TempActivity; the setter returns this for chaining.
 */
package com.quamedex.bases.ad;

public class TempActivityOptions {
    boolean useTempActivity;

    public boolean getUseTempActivity() {
        return useTempActivity;
    }

    public TempActivityOptions setUseTempActivity(boolean useTempActivity) {
        this.useTempActivity = useTempActivity;
        return this;
    }
}
