package com.quamedex.tpms;

import cn.mellator.libs.appstats.AppLaunchStats;
import cn.mellator.user.AccountManager;
import cn.mellator.user.account.UserManager;
import cn.mellator.user.account.client.ServiceInitBroadcaster;

import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.impl.universal.OneTimeCheckFilter;
import com.quamedex.tpms.account.AccountRepository;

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
        // The account SDK's manager stays (AccountRepository holds it) but starts uninitialised.
        Reflect.on(AccountManager.getInstance()).set("initialized", false).set("accountClient", null);
        Reflect.onClass(ServiceInitBroadcaster.class).set("instance", null);
        UserManager.instances.clear();
        Reflect.on(AccountRepository.INSTANCE).set("pendingLogin", null).field("mutableState").call("setValue", new AccountRepository.State(false, false, null));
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
