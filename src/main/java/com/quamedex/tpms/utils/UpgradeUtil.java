/*
 * Starts an app-upgrade check under a fixed strategy id through the shared upgrade helper, with a
 * Glide-backed image loader. It returns the session so a caller can stop it later.
 */
package com.quamedex.tpms.utils;

import android.widget.ImageView;

import com.quamedex.bases.upgrade.MImageLoader;
import com.quamedex.bases.upgrade.ResultListener;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.impl.universal.CommonChecker;
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckHelper;

public class UpgradeUtil {

    public static UpgradeSession start(boolean checkPermission) {
        // Passes null as the listener.
        return start(checkPermission, null);
    }

    public static UpgradeSession start(boolean checkPermission, ResultListener resultListener) {

        CommonChecker checker = new CommonChecker.Builder().strategyId("QuameDexTPMS-TW").build();

        // The anonymous loader lets the helper show images by URL through Glide.
        return UpgradeCheckHelper.check(checkPermission, checker, resultListener, new MImageLoader() {
            @Override
            public void load(ImageView target, String url) {
                GlideApp.with(target).load(url).into(target);
            }
        });
    }

    public static void stopUpgradeSession(UpgradeSession ses) {
        // A null session is skipped, so callers need not check first.
        if (ses != null) UpgradeManager.get().stopSession(ses);
    }
}
