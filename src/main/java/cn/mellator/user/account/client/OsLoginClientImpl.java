/*
 * Fills in the two operations the base impl leaves empty, email login and verification-code
 * requests, forwarding them to the bound service. LoginClient uses this subclass when built with
 * isOsAuth true.
 */
package cn.mellator.user.account.client;

import android.content.Context;
import android.os.RemoteException;

import cn.mellator.user.account.UserCache;
import cn.mellator.user.response.LoginResponse;
import cn.mellator.user.response.VerificationCodeResponse;

import com.quamedex.bases.utils.LogUtils;

class OsLoginClientImpl extends LoginClientImpl {

    public OsLoginClientImpl(Context context, UserCache accountCache) {
        super(context, accountCache);
    }

    @Override
    public void emailLogin(String email, String password, LoginResponse response) {
        if (accountManager != null) {
            try {
                // Email login is sent as registerAccount with the stored app key and package name;
                // when unbound, response is never called.
                accountManager.registerAccount(email, password, appKey, context.getPackageName(), response);
            } catch (RemoteException e) {
                e.printStackTrace();
                LogUtils.error("OsLoginClientImpl", e, "emailLogin");
            }
        }
    }

    @Override
    public void getVerificationCode(String email, VerificationCodeResponse response) {
        if (accountManager != null) {
            try {
                accountManager.requestVerify(email, response);
            } catch (RemoteException e) {
                LogUtils.error("OsLoginClientImpl", e, "getVerificationCode");
            }
        }
    }
}
