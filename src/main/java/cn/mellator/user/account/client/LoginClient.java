/*
 * Client-side entry point to the account service: it binds to a remote AccountManager2 through
 * ServiceBinder, hands every login call to a LoginClientImpl, and mirrors token and user updates
 * into a local UserManager cache. The constructor chooses the impl and cache mode, then listens
 * for service-init broadcasts and connectivity changes, and onServiceInit runs the ServiceBinder
 * on a new thread. Once bound, onBound stores the manager in both this class and the impl and
 * re-adds listeners. Then, on a background thread, it pushes cached data to the service and
 * reports the init result to the callback given in setAppKey. release undoes these registrations.
 */
package cn.mellator.user.account.client;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.mellator.user.AccountManager;
import cn.mellator.user.AccountManager2;
import cn.mellator.user.AccountManagerResponse;
import cn.mellator.user.account.UserManager;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.LoginQrCodeResponse;
import cn.mellator.user.response.LoginResponse;
import cn.mellator.user.response.LogoutResponse;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.response.VerificationCodeResponse;
import cn.mellator.user.track.LoginTrackHandler;
import cn.mellator.user.util.ThreadHelper;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.NetworkUtil;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginClient implements ServiceInitListener {
    public final String appKey;
    public final Context context;
    public final LoginClientImpl impl;
    public final UserManager cache;
    public final ServiceRule config;
    public ServiceBinder serviceBinder;
    /**
     * Volatile because binder callbacks write it and caller and worker threads read it. It is null
     * while unbound, and addLoginListener and removeLoginListener then return without doing
     * anything.
     */
    public volatile AccountManager2 accountManager;
    /**
     * Set by setAppKey and cleared after the first init result is delivered, so each callback
     * hears at most one success or failure.
     */
    public volatile AccountManager.AccountCallback authCallback;
    public final LoginTrackHandler tracker;
    /**
     * Remembers the listeners registered on the current service so they can be re-added after a
     * rebind or removed on unbind; walked only under lock.
     */
    public final RemoteCallbackList<AccountManagerResponse> loginListeners = new RemoteCallbackList<>();
    private static final String TAG = "LoginClient";
    public final Object lock = new Object();

    /**
     * Acts only on connectivity changes that leave a network available, and then only when
     * isServiceProcess reports true, running the tracker as a Runnable on a fresh thread pool.
     */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && NetworkUtil.isNetworkAvailable(context)) {
                boolean serviceProcess = isServiceProcess(LoginClient.this);
                if (serviceProcess) {
                    LogUtils.debug(TAG, "current pid is service %s", context.getPackageName());
                    Executors.newCachedThreadPool().execute(getTracker(LoginClient.this));
                }
            }
        }
    };

    /**
     * Paired with the unregister in release; unregisterReceiver throws for a receiver that is not
     * registered, so the two calls must stay matched one to one.
     */
    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);
    }

    /**
     * Default listener, installed when no other listener is registered, that keeps the local cache
     * in step with what the service reports.
     */
    public final AccountManagerResponse.Stub loginListener = new AccountManagerResponse.Stub() {

        @Override
        public void onError(String code, String msg) {

        }

        @Override
        public void onTokenReceived(Token token) {
            LogUtils.debug(TAG, "onTokenRefresh %s", token);
            LoginClient.getCache(LoginClient.this).setToken(token);
        }

        @Override
        public void onComplete() {
            LogUtils.debug(TAG, "onLoginOut");
            // The service signals logout through onComplete, so the whole local cache is dropped
            // here.
            LoginClient.getCache(LoginClient.this).clear();
        }

        @Override
        public void onUserReceived(UserBean userBean) {
            LogUtils.debug(TAG, "onGetUser %s", userBean);
        }


        @Override
        public void onInfo(String info) {
            LogUtils.debug(TAG, "onGetUserJson %s", info);
            try {
                JSONObject jsonObject = new JSONObject(info);
                UserBean userBean = UserBean.json2Bean(jsonObject);
                LoginClient.getCache(LoginClient.this).setUser(userBean);
            } catch (JSONException e) {
                LogUtils.error(TAG, e, "onGetUserJson");
            }
        }

        @Override
        public void onTokenAvailable(Token token) {
            LogUtils.debug(TAG, "onLoginSuccess %s", token);
            LoginClient.getCache(LoginClient.this).setToken(token);
        }
    };

    /**
     * isOsAuth selects both the cache instance (mode 1 or 0) and the impl. With false, the base
     * impl leaves emailLogin and getVerificationCode as no-ops that never answer their response.
     */
    public LoginClient(Context context, boolean isOsAuth, ServiceRule config, LoginTrackHandler tracker, String appKey) {
        this.context = context;
        this.config = config;
        this.tracker = tracker;
        this.appKey = appKey;
        cache = UserManager.getInstance(context, isOsAuth ? 1 : 0);
        impl = isOsAuth ? new OsLoginClientImpl(context, cache) : new LoginClientImpl(context, cache);
        initServiceBinder();
        ServiceInitBroadcaster.getInstance(context).setListener(this);
        registerNetworkReceiver();
    }

    private void initServiceBinder() {
        serviceBinder = new ServiceBinder(context, config, new ServiceBinder.BindListener() {

            @Override
            public void onBindStateChanged(boolean success) {
                // A failed bind is reported straight to the init callback with code -1.
                if (!success) notifyInitResult(LoginClient.this, false, "-1", "Not Fount Target Intent");
            }

            @Override
            public void onBound(ComponentName name, IBinder service, AccountManager2 accountManager) {
                // The manager must be stored before onServiceBound runs, because addLoginListener
                // returns without registering anything while it is null.
                LoginClient.setAccountManager(LoginClient.this, accountManager);
                getImpl(LoginClient.this).setAccountManager(LoginClient.getAccountManager(LoginClient.this));
                boolean packageService = TextUtils.equals(LoginClient.getContext(LoginClient.this).getPackageName(), name.getClassName());
                boolean serviceProcess = isServiceProcess(LoginClient.this);
                if (serviceProcess == packageService) {
                    LogUtils.debug(TAG, "current pid service");
                }
                onServiceBound(LoginClient.this);
                // Sync and the success report run off the binder callback thread. Success is
                // reported after syncData2Service returns, even if the sync failed, because it
                // swallows its own exceptions.
                Executors.newCachedThreadPool().execute(() -> notifyServiceReady());
                LogUtils.debug(TAG, "onServiceConnected finish");
            }

            private void notifyServiceReady() {
                getImpl(LoginClient.this).syncData2Service();
                notifyInitResult(LoginClient.this, true, null, null);
            }

            @Override
            public void onBinderDied() {
                // Both references are cleared so every later call takes the unbound path until the
                // next onBound.
                LoginClient.setAccountManager(LoginClient.this, null);
                getImpl(LoginClient.this).clearAccountManager();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        });
    }

    private void postInitResult(boolean success, String code, String msg) {
        ThreadHelper.execute(() -> deliverInitResult(success, code, msg));
    }

    /**
     * With no pending callback the result is only logged, and the field is cleared either way.
     */
    private void deliverInitResult(boolean success, String code, String msg) {
        LogUtils.debug(TAG, "initResultCallback " + authCallback);
        
        if (authCallback != null) {
            if (success) {
                authCallback.onSuccess();
            } else {
                authCallback.onFailure(code, msg);
            }
        }
        authCallback = null;
    }

    /**
     * Walks a broadcast snapshot under lock and detaches each listener from the service. If the
     * manager is already null, removeLoginListener returns early and nothing is removed.
     */
    private void removeAllLoginListeners() {
        synchronized (lock) {
            try {
                final int N = loginListeners.beginBroadcast();
                for (int i = 0; i < N; i++) {
                    removeLoginListener(loginListeners.getBroadcastItem(i));
                }
            } finally {
                loginListeners.finishBroadcast();
            }
        }
    }

    /**
     * On a client with no remembered listeners this installs loginListener. Otherwise it re-adds
     * every remembered one to the newly bound service; register ignores a listener already in the
     * list, so local entries are not duplicated.
     */
    private void addAllLoginListeners() {
        synchronized (lock) {
            try {
                final int N = loginListeners.beginBroadcast();
                if (N <= 0) {
                    addLoginListener(loginListener);
                } else {
                    for (int i = 0; i < N; i++) {
                        addLoginListener(loginListeners.getBroadcastItem(i));
                    }
                }
            } finally {
                loginListeners.finishBroadcast();
            }
        }
    }

    /**
     * Needs a bound service; when unbound the listener is neither remembered nor sent. If the
     * remote call throws, the local registration has already happened and stays.
     */
    public void addLoginListener(AccountManagerResponse listener) {
        if (accountManager == null) return;
        try {
            LogUtils.debug(TAG, "addLoginListener %s", listener);
            loginListeners.register(listener);
            accountManager.addResponse(listener);
        } catch (RemoteException e) {
            LogUtils.error(TAG, e, "addLoginListener");
        }
    }

    public synchronized void removeLoginListener(AccountManagerResponse listener) {
        if (accountManager == null) return;
        try {
            LogUtils.debug(TAG, "removeLoginListener %s", listener);
            // The local entry is dropped before the remote call, so a RemoteException still leaves
            // it removed locally.
            loginListeners.unregister(listener);
            accountManager.removeResponse(listener);
        } catch (RemoteException e) {
            LogUtils.error(TAG, e, "removeLoginListener");
        }
    }

    public void setAppKey(String appKey, AccountManager.AccountCallback callback) {
        this.impl.setAppKey(appKey, callback);
        // The callback is stored after the impl gets the key. It is answered later by the init
        // result, not by this call.
        this.authCallback = callback;
    }

    public void emailLogin(String email, String password, LoginResponse response) {
        impl.emailLogin(email, password, response);
    }

    public void getVerificationCode(String email, VerificationCodeResponse response) {
        impl.getVerificationCode(email, response);
    }

    public void getLoginQrCode(int type, LoginQrCodeResponse response) {
        impl.getLoginQrCode(type, response);
    }

    public Token getCacheToken() {
        return impl.getCacheToken();
    }

    public UserBean getCacheUser() {
        return impl.getCacheUser();
    }

    public void getUserInfo(LoginResponse response) {
        impl.getUserInfo(response);
    }

    public void loginOut(LogoutResponse response) {
        impl.loginOut(response);
    }

    public void refreshToken(TokenRefreshResponse response) {
        impl.refreshToken(response);
    }

    public boolean isAuth() {
        return impl.isAuth();
    }

    public void unbindDevice(String deviceCode, LoginResponse response) {
        impl.unbindDevice(deviceCode, response);
    }

    /**
     * Looks up the account for a QR code through getUserInfoByToken; LoginModel polls this while a
     * code is shown.
     */
    public void fetchUser(String qrCode, LoginResponse response) {
        impl.getUserInfoByToken(qrCode, response);
    }

    @Override
    public void onServiceInit(Intent intent) {
        if (intent.getExtras() != null)
            LogUtils.debug(TAG, "onServiceInit %s", intent.getExtras().get("packageName"));
        // ServiceBinder is run as a Runnable on a new cached thread pool, so the binding work
        // happens off the broadcast thread.
        Executors.newCachedThreadPool().execute(serviceBinder);
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Call once: a second call would reach unregisterReceiver for a receiver that is no longer
     * registered.
     */
    public void release() {
        unbind();
        ServiceInitBroadcaster.getInstance(context).clearListener();
        context.unregisterReceiver(networkReceiver);
    }

    public LoginTrackHandler getTracker() {
        return tracker;
    }

    public void unbind() {
        LogUtils.info(TAG, "client unbind");
        // Listeners are removed before unbinding, while the manager reference still points at the
        // service.
        removeAllLoginListeners();
        if (serviceBinder != null)
            serviceBinder.unbindService();
    }

    /**
     * Static accessors through which the anonymous classes above reach instance state.
     */
    public static UserManager getCache(LoginClient client) {
        return client.cache;
    }

    /**
     * Returns false unconditionally, so the checks in networkReceiver and onBound that use it
     * always see false.
     */
    public static boolean isServiceProcess(LoginClient client) {
        return false;
    }

    public static LoginTrackHandler getTracker(LoginClient client) {
        return client.tracker;
    }

    public static void notifyInitResult(LoginClient client, boolean success, String code, String msg) {
        // Delivery is handed to ThreadHelper instead of running on the caller's thread.
        client.postInitResult(success, code, msg);
    }

    public static AccountManager2 getAccountManager(LoginClient client) {
        return client.accountManager;
    }

    public static AccountManager2 setAccountManager(LoginClient client, AccountManager2 accountManager2) {
        client.accountManager = accountManager2;
        return accountManager2;
    }

    public static LoginClientImpl getImpl(LoginClient client) {
        return client.impl;
    }

    public static Context getContext(LoginClient client) {
        return client.context;
    }

    public static void onServiceBound(LoginClient client) {
        client.addAllLoginListeners();
    }
}
