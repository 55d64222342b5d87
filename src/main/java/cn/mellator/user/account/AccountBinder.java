/*
 * Implements the binder interface handed to bound clients, turning each remote call into an
 * AccountController request and relaying the results back. Calls whose results carry a token, user
 * or logout outcome are wrapped in local response stubs. These first update the shared UserCache,
 * then notify the caller's own response and every AccountManagerResponse registered through
 * addResponse. All fan-out to registered listeners goes through loginCallbacks under
 * broadcastLock, because a RemoteCallbackList allows only one open broadcast at a time. Certain
 * failure codes also clear the cache and broadcast a logout.
 */
package cn.mellator.user.account;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.mellator.user.AccountManager2;
import cn.mellator.user.AccountManagerResponse;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.LoginQrCodeResponse;
import cn.mellator.user.response.LoginResponse;
import cn.mellator.user.response.LogoutResponse;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.response.VerificationCodeResponse;
import cn.mellator.user.util.ThreadHelper;

import com.quamedex.bases.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBinder extends AccountManager2.Stub {

    /**
     * Supplied by the hosting service, so every binder it creates reads and writes the same user
     * and token.
     */
    public final UserCache userCache;
    public final AccountController accountController;

    /**
     * Listeners registered through addResponse; RemoteCallbackList keys entries by the callback's
     * binder and drops those whose process dies, so client death needs no manual cleanup here.
     */
    public final RemoteCallbackList<AccountManagerResponse> loginCallbacks = new RemoteCallbackList<>();
    /**
     * Serialises every beginBroadcast/finishBroadcast pair on loginCallbacks: calling
     * beginBroadcast while another broadcast is open throws IllegalStateException, and binder
     * calls and controller callbacks can run concurrently on different threads.
     */
    public final Object broadcastLock = new Object();

    public AccountBinder(UserCache userCache, AccountController accountController) {
        this.userCache = userCache;
        this.accountController = accountController;
    }

    /**
     * Tells every registered listener that a token is available. Each listener is called in its
     * own try, so one failing or dead client does not stop the rest. finishBroadcast sits in
     * finally so an exception cannot leave the list mid-broadcast and break the next
     * beginBroadcast.
     */
    private void dispatchLogin(Token token) {
        synchronized (broadcastLock) {
            final int num = loginCallbacks.beginBroadcast();
            try {
                LogUtils.debug("AccountBinder", "分发数 %s", num);
                for (int i = 0; i < num; i++) {
                    final AccountManagerResponse response = loginCallbacks.getBroadcastItem(i);
                    try {
                        response.onTokenAvailable(token);
                    } catch (Exception e) {
                        LogUtils.error("AccountBinder", e, "loginDispatch");
                    }
                }
            } finally {
                loginCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * Same fan-out as dispatchLogin, but signals logout by calling onComplete on each listener.
     */
    private void dispatchLogout() {
        synchronized (broadcastLock) {
            final int num = loginCallbacks.beginBroadcast();
            try {
                LogUtils.debug("AccountBinder", "分发数 %s", num);
                for (int i = 0; i < num; i++) {
                    final AccountManagerResponse response = loginCallbacks.getBroadcastItem(i);
                    try {
                        response.onComplete();
                    } catch (Exception e) {
                        LogUtils.error("AccountBinder", e, "loginOutDispatch");
                    }
                }
            } finally {
                loginCallbacks.finishBroadcast();
            }
        }
    }

    /**
     * Hands the user and token straight to the controller; no listener is notified and the cache
     * is not touched here.
     */
    @Override
    public void updateUser(UserBean user, Token token) {
        LogUtils.debug("AccountBinder", "syncData %s %s", token, user);
        accountController.syncData(user, token);
    }

    /**
     * Served from the cache with no controller round trip.
     */
    @Override
    public UserBean getUser() {
        LogUtils.debug("AccountBinder", "getCacheUser");
        return userCache.getUser();
    }

    /**
     * Passes the caller's response through unwrapped, so QR code results bypass the cache and the
     * listeners.
     */
    @Override
    public void fetchAuth(int type, String appId, String appSecret, LoginQrCodeResponse response) {
        LogUtils.debug("AccountBinder", "getLoginQRCode %s", type);
        accountController.getLoginQrCode(type, appId, appSecret, response);
    }

    /**
     * Logs in through the controller's emailLogin with the given credentials. On a token the cache
     * is updated before anything is notified, so a caller or listener that calls getToken from its
     * callback already sees the new value. The caller hears first, then all listeners via
     * dispatchLogin; user info and message callbacks are dropped.
     */
    @Override
    public void registerAccount(String account, String password, String appId, String secret, LoginResponse response) {
        accountController.emailLogin(account, password, appId, secret, new LoginResponse.Stub() {
            @Override
            public void onToken(Token token) throws RemoteException {
                userCache.setToken(token);
                // The caller's response is optional; a null one only skips its own notifications
                // while listeners still get the broadcast.
                if (response != null) {
                    response.onToken(token);
                }
                dispatchLogin(token);
            }

            @Override
            public void onRememberChanged(boolean checked) throws RemoteException {
                if (response != null) {
                    response.onRememberChanged(checked);
                }
            }

            @Override
            public void onLoginStatus(boolean success, String message) throws RemoteException {
                if (response != null) {
                    response.onLoginStatus(success, message);
                }
            }

            @Override
            public void onUserInfo(UserBean user) {
            }

            @Override
            public void onMessage(String json) {
            }

            @Override
            public void onFailure(String message) throws RemoteException {
                if (response != null) {
                    response.onFailure(message);
                }
            }
        });
    }

    /**
     * A null response is ignored; the registered count is logged either way.
     */
    @Override
    public void addResponse(AccountManagerResponse response) {
        if (response != null) {
            LogUtils.debug("AccountBinder", "register response %s", response);
            loginCallbacks.register(response);
        }
        LogUtils.debug("AccountBinder", "addLoginResponse mResponses %s", loginCallbacks.getRegisteredCallbackCount());
    }

    /**
     * Each JSON string is parsed only when non-empty, so either argument may be null or empty and
     * reaches syncData as null. Any parse error is caught and printed, and then syncData is not
     * called at all.
     */
    @Override
    public void updatePassword(String tokenJson, String userJson) {
        try {
            Token token = null;
            UserBean bean = null;
            if (!TextUtils.isEmpty(tokenJson)) {
                final JSONObject json = new JSONObject(tokenJson);
                token = Token.json2Bean(json);
            }
            if (!TextUtils.isEmpty(userJson)) {
                JSONObject json = new JSONObject(userJson);
                bean = UserBean.json2Bean(json);
            }
            accountController.syncData(bean, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isLoggedIn() {
        LogUtils.debug("AccountBinder", "isAuth");
        return true;
    }

    /**
     * Starts a token refresh and relays its outcome. On success the new token is cached first, the
     * caller is notified through a ThreadHelper post, and listeners get onTokenReceived on the
     * current thread under the lock.
     */
    @Override
    public void registerTokenCallback(TokenRefreshResponse response) {

        accountController.refreshToken(new TokenRefreshResponse.Stub() {

            private static void dispatchRefreshed(TokenRefreshResponse response, Token token) {
                if (response != null) {
                    try {
                        response.onTokenRefreshed(token);
                    } catch (RemoteException e) {
                        LogUtils.error("AccountBinder", e.getMessage());
                    }
                }
            }

            @Override
            public void onTokenRefreshed(Token token) {
                userCache.setToken(token);
                ThreadHelper.post(() -> dispatchRefreshed(response, token));
                synchronized (broadcastLock) {
                    try {
                        int num = loginCallbacks.beginBroadcast();
                        LogUtils.debug("AccountBinder", "分发数 %s %s", num, Thread.currentThread().getName());
                        for (int i = 0; i < num; i++) {
                            // This local shadows the caller's response only inside the loop body;
                            // the lambda posted above still refers to the caller's
                            // TokenRefreshResponse.
                            final AccountManagerResponse response = loginCallbacks.getBroadcastItem(i);
                            try {
                                response.onTokenReceived(token);
                            } catch (Exception e) {
                                LogUtils.error("AccountBinder", e.getMessage());
                            }
                        }
                    } finally {
                        loginCallbacks.finishBroadcast();
                    }
                }
            }

            @Override
            public void onRefreshFailed(String reason) throws RemoteException {
                if (response != null) {
                    response.onRefreshFailed(reason);
                }
                // The caller is told first; only the exact reason CD004028 also clears the cache
                // and broadcasts logout, and any other reason leaves the cached state intact.
                if ("CD004028".equals(reason)) {
                    userCache.clear();
                    dispatchLogout();
                }
            }
        });
    }

    @Override
    public Token getToken() {
        LogUtils.debug("AccountBinder", "getCacheToken");
        return userCache.getToken();
    }

    /**
     * Performs a logout through the controller. On success the cache is cleared before the caller
     * and listeners are told, so any of them reading the cache from a callback finds it empty.
     */
    @Override
    public void registerAccountCallback(LogoutResponse response) {
        LogUtils.debug("AccountBinder", "loginOut %s", response);
        accountController.logout(new LogoutResponse.Stub() {
            @Override
            public void onLogoutSuccess() throws RemoteException {
                userCache.clear();
                if (response != null) {
                    response.onLogoutSuccess();
                }
                dispatchLogout();
            }

            @Override
            public void onLogoutFailure(String reason) throws RemoteException {
                // A failure with reason CD004028 is handled exactly like success, including
                // onLogoutSuccess to the caller; other reasons reach only the caller and leave the
                // cache untouched.
                if ("CD004028".equals(reason)) {
                    userCache.clear();
                    if (response != null) {
                        response.onLogoutSuccess();
                    }
                    dispatchLogout();
                } else if (response != null) {
                    response.onLogoutFailure(reason);
                }
            }
        });
    }

    @Override
    public void requestVerify(String account, VerificationCodeResponse response) {
        accountController.getVerificationCode(account, response);
    }

    /**
     * Mirror of addResponse; unregistering a response that was never added just returns without
     * effect.
     */
    @Override
    public void removeResponse(AccountManagerResponse response) {
        if (response != null) {
            loginCallbacks.unregister(response);
        }
        LogUtils.debug("AccountBinder", "removeLoginResponse mResponses %s", loginCallbacks.getRegisteredCallbackCount());
    }

    /**
     * Forwards the code to the controller's unbindDevice with the caller's response unwrapped, so
     * neither the cache nor the listeners are involved.
     */
    @Override
    public void checkAccount(String code, LoginResponse response) {
        accountController.unbindDevice(code, response);
    }

    @Override
    public void bindAccount(String appId, String packageName) {
        LogUtils.debug("AccountBinder", "requestAuth %s", packageName);
        accountController.requestAuth(appId, packageName);
    }

    @Override
    public void removeAccount(String packageName) {
        LogUtils.debug("AccountBinder", "syncAuthPackageName %s", packageName);
    }

    @Override
    public void logout(String packageName) {

    }

    /**
     * Requests user info from the controller and fans the results out. A UserBean goes to the
     * caller through a ThreadHelper post and to listeners as onUserReceived, without touching the
     * cache. A JSON result is parsed first; only if that yields a UserBean is it cached and
     * forwarded. Token, status and remember callbacks are ignored.
     */
    @Override
    public void login(String appId, String secret, LoginResponse response) {
        LogUtils.debug("AccountBinder", "getLoginUserInfo %s", response);
        accountController.getLoginUserInfo(appId, secret, new LoginResponse.Stub() {

            // Catches the caller's RemoteException itself, so the posted task never throws.
            private static void notifyUserInfo(LoginResponse response, UserBean user) {
                LogUtils.debug("AccountBinder", "onGetUserInfo receive " + Thread.currentThread().getName());
                if (response != null) {
                    try {
                        response.onUserInfo(user);
                    } catch (RemoteException e) {
                        LogUtils.error("AccountBinder", e, "onGetUser");
                    }
                }
            }

            private static void notifyUserJson(LoginResponse response, String json) {
                if (response != null) {
                    try {
                        response.onMessage(json);
                    } catch (RemoteException e) {
                        LogUtils.error("AccountBinder", e.getMessage());
                    }
                }
                LogUtils.debug("AccountBinder", "onGetUserJson receive " + Thread.currentThread().getName());
            }

            // Codes CD004028 and CD004007 both clear the cache and broadcast logout after the
            // caller is told; other codes only reach the caller. This runs inside the task that
            // onFailure posts, not within onFailure itself.
            private void notifyFailure(LoginResponse response, String s) {
                if (response != null) {
                    try {
                        response.onFailure(s);
                    } catch (RemoteException e) {
                        LogUtils.error("AccountBinder", e.getMessage());
                    }
                }
                if ("CD004028".equals(s) || "CD004007".equals(s)) {
                    userCache.clear();
                    dispatchLogout();
                }
            }

            @Override
            public void onRememberChanged(boolean checked) {
            }

            @Override
            public void onUserInfo(UserBean user) {
                LogUtils.debug("AccountBinder", "onGetUserInfo receive");
                ThreadHelper.post(() -> notifyUserInfo(response, user));
                synchronized (broadcastLock) {
                    final int num = loginCallbacks.beginBroadcast();
                    try {
                        LogUtils.debug("AccountBinder", "onGetUserInfo 分发数 %s", num);
                        for (int i = 0; i < num; i++) {
                            final AccountManagerResponse response = loginCallbacks.getBroadcastItem(i);
                            try {
                                response.onUserReceived(user);
                            } catch (Exception e) {
                                LogUtils.error("AccountBinder", e, "onGetUser");
                            }
                        }
                    } finally {
                        loginCallbacks.finishBroadcast();
                    }
                }
                LogUtils.debug("AccountBinder", "onGetUserInfo finish");
            }

            @Override
            public void onToken(Token token) {
            }

            @Override
            public void onLoginStatus(boolean success, String message) {
            }

            @Override
            public void onMessage(String json) {
                // A malformed string leaves bean null, which skips the cache update and every
                // notification below.
                UserBean bean;
                try {
                    JSONObject object = new JSONObject(json);
                    bean = UserBean.json2Bean(object);
                } catch (JSONException e) {
                    LogUtils.error("AccountBinder", e, "onGetUserJson");
                    bean = null;
                }
                if (bean != null) {
                    userCache.setUser(bean);
                    // The caller and listeners receive the original JSON string, not the parsed
                    // bean.
                    ThreadHelper.post(() -> notifyUserJson(response, json));
                    synchronized (broadcastLock) {
                        final int num = loginCallbacks.beginBroadcast();
                        try {
                            LogUtils.debug("AccountBinder", "onGetUserJson 分发数 %s", num);
                            for (int i = 0; i < num; i++) {
                                final AccountManagerResponse response = loginCallbacks.getBroadcastItem(i);
                                try {
                                    response.onInfo(json);
                                } catch (Exception e) {
                                    LogUtils.error("AccountBinder", e, "onGetUserJson");
                                }
                            }
                        } finally {
                            loginCallbacks.finishBroadcast();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String s) {
                ThreadHelper.post(() -> notifyFailure(response, s));
            }
        });
    }

    /**
     * Same token handling as registerAccount, but driven by fetchUserInfo for the given package:
     * cache first, then the caller, then dispatchLogin. Failures reach only the caller.
     */
    @Override
    public void getAccountInfo(String packageName, LoginResponse response) {
        accountController.fetchUserInfo(packageName, new LoginResponse.Stub() {
            @Override
            public void onRememberChanged(boolean checked) {
            }

            @Override
            public void onUserInfo(UserBean user) {
            }

            @Override
            public void onToken(Token token) throws RemoteException {
                userCache.setToken(token);
                if (response != null) {
                    response.onToken(token);
                }
                dispatchLogin(token);
            }

            @Override
            public void onLoginStatus(boolean success, String message) {
            }

            @Override
            public void onMessage(String json) {
            }

            @Override
            public void onFailure(String message) throws RemoteException {
                if (response != null) {
                    response.onFailure(message);
                }
            }
        });
    }
}
