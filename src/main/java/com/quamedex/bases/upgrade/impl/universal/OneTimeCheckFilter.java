/*
 * Decides whether a session shows its upgrade dialog. Silent sessions and forced packages always
 * pass; others pass only while an upgrade exists and no dialog has been handled yet. The static
 * skipped flag is shared by all instances and is only ever set to true here.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.bases.upgrade.UpgradeInterceptor;
import com.quamedex.bases.upgrade.UpgradeResult;
import com.quamedex.bases.upgrade.UpgradeSession;

public class OneTimeCheckFilter implements UpgradeInterceptor {
    private static boolean skipped = false;

    @Override
    public boolean shouldShowDialog(UpgradeSession session, UpgradeResult result) {
        // The cast runs before every check, so a result that is not an UpgradeCheckResult throws
        // ClassCastException even for silent sessions.
        UpgradeCheckResult upgradedResult = (UpgradeCheckResult) result;
        if (session.isSilent()) {
            return true;
        }
        if (upgradedResult.getUpgradeInfo() != null
                && upgradedResult.getUpgradeInfo().getPackageInfo() != null
                && upgradedResult.getUpgradeInfo().getPackageInfo().isForce()) {
            // 强制更新不允许略过
            return true;
        }
        return result.hasUpgrade() && !skipped;
    }

    @Override
    public void onDialogHandled() {
        skipped = true;
    }
}
