package cn.mellator.user;

import cn.mellator.user.AccountManagerResponse;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.LoginQrCodeResponse;
import cn.mellator.user.response.LoginResponse;
import cn.mellator.user.response.LogoutResponse;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.response.VerificationCodeResponse;

/**
 * The account service that AccountService / OsAccountService return from onBind.
 */
interface AccountManager2 {
    void updateUser(in UserBean user, in Token token);

    UserBean getUser();

    void fetchAuth(int type, String appId, String appSecret, LoginQrCodeResponse response);

    void registerAccount(String account, String password, String appId, String secret, LoginResponse response);

    void addResponse(AccountManagerResponse response);

    void removeResponse(AccountManagerResponse response);

    void updatePassword(String tokenJson, String userJson);

    boolean isLoggedIn();

    void registerTokenCallback(TokenRefreshResponse response);

    Token getToken();

    void registerAccountCallback(LogoutResponse response);

    void requestVerify(String account, VerificationCodeResponse response);

    void checkAccount(String code, LoginResponse response);

    void bindAccount(String appId, String packageName);

    void removeAccount(String packageName);

    void logout(String packageName);

    void login(String appId, String secret, LoginResponse response);

    void getAccountInfo(String packageName, LoginResponse response);
}
