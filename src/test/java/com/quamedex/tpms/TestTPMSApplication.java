package com.quamedex.tpms;

import cn.mellator.libs.appstats.AppLaunchStats;
import cn.mellator.user.AccountManager;
import cn.mellator.user.account.UserManager;
import cn.mellator.user.account.client.ServiceInitBroadcaster;

import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.impl.universal.OneTimeCheckFilter;
import com.quamedex.tpms.account.AccountRepository;

import android.Manifest;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import android.os.Environment;

import com.quamedex.tpms.network.ApiEndpoints;

import org.joor.Reflect;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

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
        readUrlTableFromStandIn();
        // A device creates the manifest's content providers before onCreate; Robolectric does not.
        Reflect.onClass(AppInitializer.class).set("sInstance", null);
        Robolectric.setupContentProvider(InitializationProvider.class, "com.quamedex.tpms.androidx-startup");
        super.onCreate();
    }

    /** Whether this sandbox's URL tables have been read: they keep what they read first. */
    private static boolean urlTableRead;

    /**
     * The first app of a sandbox has the app's URL tables (its server calls and the debug hosts)
     * read from the settings of the loopback stand-in server, whichever test comes first; its
     * storage is then as it was.
     */
    private void readUrlTableFromStandIn() {
        if (urlTableRead) return;
        urlTableRead = true;
        // The table asks the app's context for the region: set as TPMSApplication.onCreate sets it.
        Reflect.onClass(TPMSApplication.class).set("app", this);
        String state = Environment.getExternalStorageState();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        File settings = new File(Environment.getExternalStorageDirectory(), "QuameDex/TPMS/Api");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(this).grantPermissions(storage);
        try {
            StandInServer.shared().writeApiSettings(settings);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ApiEndpoints.INSTANCE.getUpgradeInfoUrl();
        com.quamedex.tpms.network.api.ApiEndpoints.OverseasHosts.overseasDebugHost.getUrl();
        com.quamedex.tpms.network.api.ApiEndpoints.DomesticHosts.domesticDebugHost.getUrl();
        settings.delete();
        shadowOf(this).denyPermissions(storage);
        ShadowEnvironment.setExternalStorageState(state);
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
