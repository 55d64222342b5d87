package com.quamedex.tpms;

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
        super.onCreate();
    }

    /**
     * None here: Bugly reports to its own servers, the main-looper guard nests Looper.loop(), which
     * never returns on Robolectric's main looper (the test thread runs it), and the default handler
     * ends the process on a crash. CrashCaptureTest installs the handlers itself.
     */
    @Override
    protected void installCrashHandlers() {
    }
}
