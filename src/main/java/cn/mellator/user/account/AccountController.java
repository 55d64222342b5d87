/*
 * Declares the account operations that AccountBinder forwards to. Every method returns void, so
 * results come back through the response objects passed in rather than through return values. The
 * services call start right after constructing the implementation and onDestroy when they are
 * destroyed.
 */
package cn.mellator.user.account;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.LoginQrCodeResponse;
import cn.mellator.user.response.LoginResponse;
import cn.mellator.user.response.LogoutResponse;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.response.VerificationCodeResponse;

interface AccountController {


    void syncData(UserBean user, Token token);

    void refreshToken(TokenRefreshResponse response);

    void logout(LogoutResponse response);

    void getVerificationCode(String account, VerificationCodeResponse response);

    void getLoginQrCode(int loginType, String appId, String secret, LoginQrCodeResponse response);

    void unbindDevice(String code, LoginResponse response);

    void emailLogin(String email, String verifyCode, String appKey, String packageName, LoginResponse response);

    void fetchUserInfo(String packageName, LoginResponse response);

    void requestAuth(String appId, String packageName);


    void start();

    void getLoginUserInfo(String appId, String secret, LoginResponse response);


    void onDestroy();
}
