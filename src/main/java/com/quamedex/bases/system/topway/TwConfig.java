/*
 * Carries two boolean flags; TwUtilHelper reads logEnabled to decide whether each received message
 * id is logged.
 */
package com.quamedex.bases.system.topway;

public class TwConfig {
    final boolean logEnabled;
    final boolean secondaryFlag;

    public TwConfig(boolean logEnabled, boolean secondaryFlag) {
        this.logEnabled = logEnabled;
        this.secondaryFlag = secondaryFlag;
    }
}
