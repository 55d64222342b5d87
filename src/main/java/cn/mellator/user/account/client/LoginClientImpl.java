/*
 * Carries out each account operation as a call on the bound AccountManager2, with UserCache as the
 * local copy of token and user. LoginClient supplies the manager through setAccountManager when
 * the service binds and clears it on binder death. Every operation checks for null first and, when
 * unbound, returns false or null or does nothing, so any response callback goes uncalled.
 * RemoteExceptions are logged and treated like being unbound. The getters read from the service
 * and write the result back into the store, while syncData2Service pushes the store the other way.
 */
package cn.mellator.user.account.client;

import android.content.Context;
import android.os.RemoteException;

import cn.mellator.user.AccountManager;
import cn.mellator.user.AccountManager2;
import cn.mellator.user.account.UserCache;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.LoginQrCodeResponse;
import cn.mellator.user.response.LoginResponse;
import cn.mellator.user.response.LogoutResponse;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.response.VerificationCodeResponse;

import com.quamedex.bases.utils.LogUtils;

class LoginClientImpl {
    public final Context context;
    /**
     * Null until the service binds and again after clearAccountManager.
     */
    public AccountManager2 accountManager;
    public final UserCache accountStore;
    public String appKey;

    public LoginClientImpl(Context context, UserCache accountCache) {
        this.context = context;
        this.accountStore = accountCache;
    }

    /**
     * Only the key is kept; LoginClient keeps the callback.
     */
    public void setAppKey(String appKey, AccountManager.AccountCallback callback) {
        this.appKey = appKey;
    }

    public void setAccountManager(AccountManager2 accountManager2) {
        this.accountManager = accountManager2;
    }

    /**
     * Sends the stored token and user as JSON strings in one updatePassword call, passing null for
     * either one that is absent. Any exception, including one from JSON conversion, is logged and
     * swallowed.
     */
    public void syncData2Service() {
        if (accountManager == null) return;
        try {
            String token = accountStore.getToken() != null ? accountStore.getToken().convert2Json().toString() : null;
            String user = accountStore.getUser() != null ? accountStore.getUser().convert2Json().toString() : null;
            LogUtils.debug("LoginClientImpl", "syncData %s", token != null);
            LogUtils.debug("LoginClientImpl", "syncData %s", user);
            accountManager.updatePassword(token, user);
        } catch (Exception e) {
            LogUtils.error("LoginClientImpl", e, "syncData2Service");
        }
    }

    // Waits until the service is bound, then requests authorization for this app.
    private void loopRequestAuth() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sleeps before the first check, so even an already bound manager waits one
                // second; an interrupt is printed and the loop carries on.
                do {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }  while (accountManager == null);
                try {
                    LogUtils.debug("LoginClientImpl", "mIAccountManager %s", accountManager);
                    accountManager.bindAccount(appKey, context.getPackageName());
                } catch (RemoteException e) {
                    LogUtils.error("LoginClientImpl", e, "loopRequestAuth");
                }
            }
        }).start();
    }

    /**
     * An unbound manager or a failed remote call counts as not authenticated.
     */
    public boolean isAuth() {
        LogUtils.info("LoginClientImpl", "isAuth %s", accountManager);
        if (accountManager != null) {
            try {
                return accountManager.isLoggedIn();
            } catch (RemoteException e) {
                LogUtils.error("LoginClientImpl", e, "isAuth");
            }
        }
        return false;
    }

    /**
     * No-op in this class, as is getVerificationCode; OsLoginClientImpl overrides both.
     */
    public void emailLogin(String email, String password, LoginResponse response) {}

    public void getVerificationCode(String email, VerificationCodeResponse response) {}

    /**
     * The token comes from the service and is written into the store. The store is not read here,
     * so an unbound client gets null even when a token is stored locally.
     */
    public Token getCacheToken() {
        LogUtils.info("LoginClientImpl", "getCacheToken %s", accountManager);
        if (accountManager != null)
            try {
                Token token = accountManager.getToken();
                this.accountStore.setToken(token);
                return token;
            } catch (RemoteException e) {
                LogUtils.error("LoginClientImpl", e, "getCacheToken");
            }
        return null;
    }

    public UserBean getCacheUser() {
        LogUtils.info("LoginClientImpl", "getCacheUser %s", accountManager);
        if (accountManager != null) {
            try {
                UserBean user = this.accountManager.getUser();
                this.accountStore.setUser(user);
                return user;
            } catch (RemoteException e) {
                LogUtils.error("LoginClientImpl", e, "getCacheUser");
            }
        }
        return null;
    }

    /**
     * type is the LoginTypes value chosen by LoginModel; the QR result arrives later on response.
     */
    public void getLoginQrCode(int type, LoginQrCodeResponse response) {
        LogUtils.info("LoginClientImpl", "getLoginQrCode type %s appKey %s %s", type, this.appKey, accountManager);
        if (accountManager != null) {
            try {
                accountManager.fetchAuth(type, appKey, context.getPackageName(), response);
            } catch (RemoteException e) {
                LogUtils.error("LoginClientImpl", e, "getLoginQrCode");
            }
        }
    }

    public void getUserInfo(LoginResponse response) {
        LogUtils.info("LoginClientImpl", "getUserInfo %s", accountManager);
        if (accountManager != null) {
            try {
                accountManager.login(appKey, context.getPackageName(), response);
            } catch (RemoteException e) {
                LogUtils.error("LoginClientImpl", e, "getUserInfo");
            }
        }
    }

    /**
     * LoginClient.fetchUser passes a QR code in as token here.
     */
    public void getUserInfoByToken(String token, LoginResponse response) {
        if (accountManager != null) {
            try {
                accountManager.getAccountInfo(token, response);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logout is requested by registering response as the account callback, and the service reports
     * the outcome through it.
     */
    public void loginOut(LogoutResponse response) {
        LogUtils.info("LoginClientImpl", "loginOut %s", accountManager);
        if (accountManager != null) {
            try {
                accountManager.registerAccountCallback(response);
            } catch (RemoteException e) {
                LogUtils.error("LoginClientImpl", e, "loginOut");
            }
        }
    }

    /**
     * A token refresh is requested by registering response as the token callback.
     */
    public void refreshToken(TokenRefreshResponse response) {
        LogUtils.debug("LoginClientImpl", "refreshToken %s", accountManager);
        if (accountManager != null) {
            try {
                accountManager.registerTokenCallback(response);
            } catch (RemoteException e) {
                LogUtils.error("LoginClientImpl", e, "refreshToken");
            }
        }
    }

    /**
     * Device unbinding goes through checkAccount with the given code.
     */
    public void unbindDevice(String code, LoginResponse response) {
        LogUtils.info("LoginClientImpl", "unbindDevice %s response %s %s", code, response, accountManager);
        if (accountManager != null) {
            try {
                accountManager.checkAccount(code, response);
            } catch (RemoteException e) {
                LogUtils.error("LoginClientImpl", e, "unbindDevice");
            }
        }
    }

    public void clearAccountManager() {
        accountManager = null;
    }
}
