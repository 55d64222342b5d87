/*
 * An UpgradeResult that also carries the parsed UpgradeInfo2. upgradeInfo stays null until the
 * package-private setter runs, and OneTimeCheckFilter guards against that null.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.bases.upgrade.UpgradeResult;

public class UpgradeCheckResult extends UpgradeResult{
    private UpgradeInfo2 upgradeInfo;

    public UpgradeCheckResult(boolean success, Exception exception) {
        super(success, exception);
    }

    public UpgradeInfo2 getUpgradeInfo() {
        return upgradeInfo;
    }

    void setUpgradeInfo(UpgradeInfo2 upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }


}
