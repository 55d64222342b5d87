/*
 * Overseas counterpart of AccountService with the region check inverted. Outside the overseas
 * region it disables itself. Otherwise it builds a region-1 UserManager and a LoginServiceImpl
 * flagged true, starts it, and serves AccountBinder instances over them.
 */
package cn.mellator.user.account;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import cn.mellator.user.util.RegionUtils;

import com.quamedex.bases.utils.LogUtils;

public class OsAccountService extends Service {

    public LoginServiceImpl accountHandler;
    public UserManager accountStore;

    @Override
    public void onCreate() {
        super.onCreate();
        final boolean isOverSea = RegionUtils.isOverseas(this);
        LogUtils.debug("OsAccountService", "onCreate is overseas %s", isOverSea);
        if (!isOverSea) {
            disableService();
            return;
        }
        accountStore = UserManager.getInstance(this, 1);
        accountHandler = new LoginServiceImpl(this, true, accountStore);
        accountHandler.start();
    }

    private void disableService() {
        stopSelf();
        // Disabling keeps the component from being started or bound until re-enabled;
        // DONT_KILL_APP spares the running process.
        ComponentName componentName = new ComponentName(this, OsAccountService.class);
        getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("OsAccountService", "onBind " + intent);
        // Null fields mean onCreate disabled the service, so no binder is returned.
        if (accountStore == null || accountHandler == null) return null;
        return new AccountBinder(accountStore, accountHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("OsAccountService", "onDestroy");
        // Guarded because a disabled instance never created a handler.
        if (accountHandler != null) {
            accountHandler.onDestroy();
        }
    }
}
