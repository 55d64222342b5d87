/*
 * Hosts the account backend outside the overseas region. On creation it checks the region and, if
 * not overseas, builds a region-0 UserManager and a LoginServiceImpl flagged false, then starts
 * it. Each bind returns an AccountBinder that wraps both.
 */
package cn.mellator.user.account;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import cn.mellator.user.util.RegionUtils;

import com.quamedex.bases.utils.LogUtils;

public class AccountService extends Service {
    public LoginServiceImpl accountHandler;
    public UserManager accountStore;

    @Override
    public void onCreate() {
        super.onCreate();
        final boolean isOverSea = RegionUtils.isOverseas(this);
        LogUtils.debug("AccountService", "onCreate is overseas %s", isOverSea);
        // When overseas the component is disabled and both fields stay null, so onBind returns
        // null to any client.
        if (isOverSea) {
            disableService();
            return;
        }
        accountStore = UserManager.getInstance(this, 0);
        accountHandler = new LoginServiceImpl(this, false, accountStore);
        accountHandler.start();
    }

    private void disableService() {
        stopSelf();
        ComponentName componentName = new ComponentName(this, AccountService.class);
        // A disabled component cannot be started or bound again until it is re-enabled;
        // DONT_KILL_APP leaves the running process alive.
        getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info("AccountService", "onBind " + intent);
        if (accountStore == null || accountHandler == null) return null;
        return new AccountBinder(accountStore, accountHandler);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.info("AccountService", "onUnbind");
        // Returning true asks the system to call onRebind when a client binds again after all
        // clients have unbound.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info("AccountService", "onDestroy");
        if (accountHandler != null) {
            accountHandler.onDestroy();
        }
    }
}
