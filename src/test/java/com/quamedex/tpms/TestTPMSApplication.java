package com.quamedex.tpms;

import cn.mellator.libs.appstats.AppLaunchStats;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.impl.universal.OneTimeCheckFilter;

import org.joor.Reflect;

/**
 * Robolectric creates this class (its name is Test + the manifest's application) in place of
 * {@link TPMSApplication}, once per test, in one process. The app's parts that may be initialised
 * only once per process are cleared first, so each test's application initialises them afresh.
 */
public class TestTPMSApplication extends TPMSApplication {
    @Override
    public void onCreate() {
        Reflect.onClass(UpgradeManager.class).set("instance", null);
        Reflect.onClass(OneTimeCheckFilter.class).set("skipped", false);
        Reflect.onClass(com.quamedex.bases.ad.AdManager.class).set("application", null);
        Reflect.onClass(com.quamedex.tpms.utils.AdManager.class).set("instance", null);
        AppLaunchStats.INSTANCE.shutdown();
        super.onCreate();
    }
}
