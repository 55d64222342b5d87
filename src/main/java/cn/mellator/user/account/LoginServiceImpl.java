/*
 * Account service that turns caller requests into HTTP calls for email and QR-code login, token
 * refresh, logout, verification codes, device unbinding and user info, and reports each outcome
 * through the listener passed in. Each method builds an HttpRequest and enqueues it on
 * RequestExecutor, and the response callbacks parse a JSON body where a "code" of "0" marks
 * success. Successful logins and refreshes store a new Token, stamped with the current time, in
 * the shared UserCache. Login results and syncData also push tokens through a TokenMessenger,
 * while logout, or a LoginException from a request, sends it a clear message. isQuamedexMode is
 * fixed at construction and selects the auth header name, the expiry key and the user-info request
 * and fields. start hands the context to the messenger, and onDestroy unbinds it and drops it.
 */
package cn.mellator.user.account;

import android.content.Context;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import app.account.ApiConfig;

import cn.mellator.user.bean.SimInfo;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.request.HttpRequest;
import cn.mellator.user.request.RequestExecutor;
import cn.mellator.user.response.LoginQrCodeResponse;
import cn.mellator.user.response.LoginResponse;
import cn.mellator.user.response.LogoutResponse;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.response.VerificationCodeResponse;
import cn.mellator.user.util.AppInstallUtils;
import cn.mellator.user.util.SimCardUtil;

import com.quamedex.bases.net.request.RequestOptions;
import com.quamedex.bases.net.request.ResponseCallback;
import com.quamedex.bases.system.SystemDelegate;
import com.quamedex.bases.system.SystemProperties;
import com.quamedex.bases.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;

import v1.AccountConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实现登录相关
 */
public class LoginServiceImpl implements AccountController {
    private static final String TAG = "LoginServiceImpl";

    /**
     * Shared cache of the current Token and user. It is read before each authenticated request and
     * overwritten by login, refresh, syncData and getLoginUserInfo.
     */
    public final UserCache tokenStore;
    /**
     * Last token forwarded by syncTokenToCore, which is the only method that reads or writes it;
     * it lets an unchanged token be skipped. It is null until the first forward.
     */
    public Token token;
    /**
     * Messenger for token and logout sync; its constructor argument depends on the mode. start
     * gives it the context, and onDestroy unbinds it and sets this field to null, which is why
     * every other use checks for null first.
     */
    public TokenMessenger coreSyncClient;
    /**
     * True selects the D-T-F header instead of Authorization, the expires_in key instead of
     * expiresIn, and the cid-only user-info request with its field names. It also leaves type out
     * of the QR-code body.
     */
    public final boolean isQuamedexMode;
    public final Context context;

    /**
     * Only creates the messenger; it receives the context later, in start.
     */
    public LoginServiceImpl(Context context, boolean isQuamedexMode, UserCache userCache) {
        this.context = context;
        this.tokenStore = userCache;
        this.isQuamedexMode = isQuamedexMode;
        this.coreSyncClient = new TokenMessenger(isQuamedexMode ? 1003 : 1002);
    }

    @Override
    public void refreshToken(TokenRefreshResponse listener) {
        // A null listener ends the call at once, since every outcome is reported through it.
        if (listener == null) {
            LogUtils.error(TAG, "response is null");
            return;
        }
        Token item = tokenStore.getToken();
        // Without a stored access token there is nothing to put in the auth header, so the failure
        // is reported and no request is sent.
        if (item == null || TextUtils.isEmpty(item.getToken())) {
            // 发送错误响应
            try {
                listener.onRefreshFailed("token is empty");
            } catch (RemoteException e) {
                LogUtils.error(TAG, e, "onGetTokenFailure");
            }
            LogUtils.error(TAG, "token is empty");
            return;
        }
        // Binder.getCallingUid gives the UID of the process making the current Binder call, and
        // UIDs from 10000 up are application UIDs. The package name resolved here feeds only the
        // debug log below.
        int uid = Binder.getCallingUid();
        LogUtils.debug(TAG, "calling uid %s", uid);
        String packageName = uid >= 10000 ? context.getPackageManager().getNameForUid(uid) : "";
        LogUtils.debug(TAG, "%s refreshToken", packageName);
        // The stored refresh token goes into the query string after REFRESH_TOKEN_URL, while the
        // current access token travels in the header named by the mode.
        StringBuilder builder = new StringBuilder(ApiConfig.REFRESH_TOKEN_URL)
                .append("refreshToken=")
                .append(item.getRefreshToken());
        RequestOptions options = RequestOptions.create();
        options.putHeader(isQuamedexMode ? "D-T-F" : "Authorization", item.getToken());
        // setCallbackOnMain(false) asks for the callbacks not to be posted to the main thread.
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .setMethod("GET")
                .setUrl(builder.toString())
                .setHeaders(options)
                .setCallbackOnMain(false)
                .setCallback(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        LogUtils.debug(TAG, "refreshToken onSuccess %s", token);
                        try {
                            JSONObject jsonObject = new JSONObject(token);
                            // Only code "0" counts as success; any other code is passed to the
                            // listener unchanged as the failure reason.
                            String codeOfRequest = jsonObject.optString("code");
                            if ("0".equals(codeOfRequest)) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                // A success code without a data object is reported as "-1", the
                                // same code used when the body cannot be parsed.
                                if (dataObject == null) {
                                    listener.onRefreshFailed("-1");
                                    return;
                                }
                                // The new Token is stamped with the current time so syncData can
                                // later tell which of two tokens is newer. For example, a token
                                // refreshed at 5000 ms replaces a stored one from 3000 ms.
                                Token newToken = new Token();
                                String tokenValue = dataObject.optString("token");
                                String refreshToken = dataObject.optString("refresh_token");
                                int expireTime = dataObject.optInt(isQuamedexMode ? "expires_in" : "expiresIn");
                                // The cache is updated before the listener runs, so it already
                                // holds the new token then. Unlike in parseLoginResult, nothing is
                                // sent through coreSyncClient here.
                                newToken.setToken(tokenValue)
                                        .setExpireTime(expireTime)
                                        .setRefreshToken(refreshToken)
                                        .setTokenTime(System.currentTimeMillis());
                                // 更新内存中的Token
                                tokenStore.setToken(newToken);
                                // 发送新的Token
                                listener.onTokenRefreshed(newToken);
                            } else {
                                listener.onRefreshFailed(codeOfRequest);
                            }
                        } catch (Exception e) {
                            // JSON errors and a RemoteException from the listener both land here
                            // and are turned into a "-1" failure.
                            LogUtils.error(TAG, e, "refreshToken onSuccess");
                            try {
                                listener.onRefreshFailed("-1");
                            } catch (RemoteException ex) {
                                LogUtils.error(TAG, ex, "refreshToken onSuccess");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception throwable) {
                        LogUtils.error(TAG, throwable, "refreshToken onError");
                        try {
                            // A LoginException is reported as the code "CD004028" and also
                            // triggers onLoggedOut; any other failure passes its message. If the
                            // listener throws, onLoggedOut is skipped because it sits in the same
                            // try.
                            listener.onRefreshFailed(throwable instanceof LoginException ? "CD004028" : throwable.getMessage());
                            if (throwable instanceof LoginException) {
                                onLoggedOut();
                            }
                        } catch (RemoteException e) {
                            LogUtils.error(TAG, e, "refreshToken onError");
                        }
                    }
                }).build();
        // Only enqueued, so the method returns before the request completes and every result
        // arrives through the listener.
        RequestExecutor.getInstance().enqueue(request);
    }

    @Override
    public void emailLogin(String email, String verifyCode, String appKey, String packageName, LoginResponse response) {
        LogUtils.debug(TAG, "getAccountLoginResult %s %s", email, verifyCode);
        int uid = Binder.getCallingUid();
        LogUtils.debug(TAG, "calling uid %s", uid);
        // For an application caller the package name comes from its UID and the argument is
        // ignored. For lower UIDs the passed name is kept, and an empty name ends the call with a
        // failure.
        if (uid >= 10000) {
            packageName = context.getPackageManager().getNameForUid(uid);
        }
        if (TextUtils.isEmpty(packageName)) {
            try {
                if (response != null) {
                    response.onFailure("package name is empty");
                }
            } catch (RemoteException e) {
                LogUtils.error(TAG, e, "getAccountLoginResult onError");
            }
            return;
        }
        // The value AppInstallUtils.getSha1 returns for the resolved package is sent as appSign
        // together with the caller-supplied appKey.
        String sha1 = AppInstallUtils.getSha1(context, packageName);
        LogUtils.debug(TAG, "packageName %s\n sha1 %s\n appKey %s\n", packageName, sha1, appKey);
        // The body holds the email and code, the configured cid, the app identity fields, supdCode
        // ("TOPWAY" on the TW platform, otherwise "other") and the device model as plat.
        Map<String, Object> data = new HashMap<>();
        data.put("email", email);
        data.put("verifyCode", verifyCode);
        data.put("cid", AccountConfig.instance.getCid());
        data.put("appKey", appKey);
        data.put("appSign", sha1);
        data.put("packageName", packageName);
        data.put("supdCode", SystemDelegate.isTwPlatform() ? "TOPWAY" : "other");
        data.put("plat", Build.MODEL);
        LogUtils.debug(TAG, "login param %s", new JSONObject(data));
        // Callbacks are requested on the main thread. A successful response goes to
        // parseLoginResult, which stores the token and pushes it to the messenger.
        HttpRequest request = new HttpRequest.HttpRequestBuilder().setMethod("POST")
                .setUrl(ApiConfig.LOGIN_URL)
                .setJsonBody(new JSONObject(data))
                .setCallbackOnMain(true)
                .setCallback(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.debug(TAG, "getAccountLoginResult %s", result);
                        parseLoginResult(email, result, response);
                    }

                    @Override
                    public void onFailure(Exception throwable) {
                        // Transport failures pass the exception message to the listener; a null
                        // listener gets nothing.
                        try {
                            if (response != null) {
                                response.onFailure(throwable.getMessage());
                            }
                        } catch (RemoteException e) {
                            LogUtils.error(TAG, throwable, "getAccountLoginResult onError");
                        }
                    }
                }).build();
        RequestExecutor.getInstance().enqueue(request);
    }

    /**
     * 邮箱登录相关
     */
    private void emailLoginSecurityCheck(String email, ResponseCallback<String> callback) {
        LogUtils.debug(TAG, "emailLoginSecurityCheck");
        // Called from parseLoginResult when login returns CD017002. The email is URL-encoded with
        // Uri.encode, and the given callback receives the raw body off the main thread.
        String url = ApiConfig.SECURITY_CHECK_URL + "?email=" + Uri.encode(email);
        HttpRequest request = new HttpRequest.HttpRequestBuilder().setMethod("GET")
                .setUrl(url)
                .setCallbackOnMain(false)
                .setCallback(callback)
                .build();
        RequestExecutor.getInstance().enqueue(request);
    }

    /**
     * 登出通知
     * 告知核心服务，同步登出状态
     */
    private void notifyLogoutListener() {
        // Only sends the messenger's clear message and leaves the token in tokenStore untouched;
        // after onDestroy it does nothing.
        if (coreSyncClient != null) {
            coreSyncClient.sendClearMessage();
        }
    }

    /**
     * 解析返回结果
     *
     * @param resultData 返回数据
     */
    private void parseLoginResult(String email, String resultData, LoginResponse listener) {
        // Shared by emailLogin and fetchUserInfo. The first argument holds the email, or the code
        // when called from fetchUserInfo, and is used only in the security-check branch.
        try {
            JSONObject obj = new JSONObject(resultData);
            String codeOfRequest = obj.optString("code");
            if ("0".equals(codeOfRequest)) {
                JSONObject dataObject = obj.optJSONObject("data");
                if (dataObject == null) {
                    listener.onFailure("-1");
                    return;
                }
                String tokenValue = dataObject.optString("token");
                String refreshToken = dataObject.optString("refresh_token");
                // The expiry key depends on the mode, and optInt yields 0 if the key is missing or
                // not numeric.
                int expireTime = dataObject.optInt(isQuamedexMode ? "expires_in" : "expiresIn");
                // Stamped with the current time, like a refreshed token, so later syncData
                // comparisons treat it as the newest.
                Token token = new Token().setToken(tokenValue)
                        .setExpireTime(expireTime)
                        .setRefreshToken(refreshToken)
                        .setTokenTime(System.currentTimeMillis());
                // 在内存中缓存下
                tokenStore.setToken(token);
                // 发送新的Token
                listener.onToken(token);
                // 同步Token
                if (coreSyncClient != null) {
                    // Sent directly, without comparing against the last forwarded token, so the
                    // token field is not updated here.
                    coreSyncClient.sendToken(token);
                }
            } else if ("CD017002".equals(codeOfRequest)) {
                // Code CD017002 leads to a second request instead of a token. Its "success" flag,
                // false if absent, is handed to onRememberChanged.
                emailLoginSecurityCheck(email, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            LogUtils.debug(TAG, "登录限制结果 %s", result);
                            JSONObject object = new JSONObject(result);
                            boolean jsonOfRequest = object.optBoolean("success");
                            listener.onRememberChanged(jsonOfRequest);
                        } catch (Exception e) {
                            LogUtils.error(TAG, e, "parseLoginResultData");
                            try {
                                // A security-check body that cannot be parsed goes back raw as the
                                // failure reason.
                                listener.onFailure(result);
                            } catch (RemoteException remoteException) {
                                LogUtils.error(TAG, e, "onServerError RemoteException");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception throwable) {
                        try {
                            listener.onFailure(throwable.getMessage());
                        } catch (RemoteException e) {
                            LogUtils.error(TAG, e, "emailLoginSecurityCheck onError");
                        }
                    }
                });
            } else {
                // Any other code is forwarded unchanged as the failure reason.
                listener.onFailure(codeOfRequest);
            }
        } catch (Exception e) {
            // Malformed JSON and exceptions thrown by the listener end here, and a "-1" failure is
            // reported when a listener exists.
            LogUtils.error(TAG, e, "parseLoginResultData");
            try {
                if (listener != null) {
                    listener.onFailure("-1");
                }
            } catch (RemoteException ex) {
                LogUtils.error(TAG, ex, "parseLoginResultData");
            }
        }
    }

    @Override
    public void start() {
        // Must run before onDestroy: afterwards the field is null and this call throws
        // NullPointerException.
        coreSyncClient.setContext(context);
    }

    @Override
    public void onDestroy() {
        // Unbinds the messenger and clears the field. Later sync paths then skip it, while a
        // second onDestroy or a later start would throw.
        coreSyncClient.unbind();
        coreSyncClient = null;
    }

    @Override
    public void logout(LogoutResponse listener) {
        Token item = tokenStore.getToken();
        // Without an access token the failure is reported and no request is made.
        if (item == null || TextUtils.isEmpty(item.getToken())) {
            LogUtils.error(TAG, "token is empty %s", item);
            // 发送错误响应
            try {
                if (listener != null) {
                    listener.onLogoutFailure("token is empty");
                }
            } catch (RemoteException e) {
                LogUtils.error(TAG, e, "onLogoutFailure");
                return;
            }
        } else {
            // The logout request carries the configured cid in its query and the access token in
            // the mode's header.
            StringBuilder builder = new StringBuilder(ApiConfig.LOGOUT_URL)
                    .append("cid=")
                    .append(AccountConfig.instance.getCid());
            RequestOptions options = RequestOptions.create();
            options.putHeader(isQuamedexMode ? "D-T-F" : "Authorization", item.getToken());
            HttpRequest request = new HttpRequest.HttpRequestBuilder()
                    .setMethod("GET")
                    .setUrl(builder.toString())
                    .setHeaders(options)
                    .setCallback(new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String token) {
                            try {
                                LogUtils.debug(TAG, "loginOut success %s", token);
                                JSONObject object = new JSONObject(token);
                                String error = object.optString("code");
                                // Both "0" and "CD004028" count as logged out. The listener is
                                // told first, then onLoggedOut sends the messenger's clear
                                // message, and tokenStore is left as it is.
                                if ("0".equals(error) || "CD004028".equals(error)) {
                                    if (listener != null) {
                                        listener.onLogoutSuccess();
                                    }
                                    onLoggedOut();
                                } else if (listener != null) {
                                    listener.onLogoutFailure(error);
                                }
                            } catch (Exception e) {
                                // Parse errors are only logged; the listener gets no callback.
                                LogUtils.error(TAG, e, "loginOut onSuccess");
                            }
                        }

                        @Override
                        public void onFailure(Exception throwable) {
                            // Failures reach the listener only when one was given. onLoggedOut for
                            // a LoginException runs inside that check, so a null listener also
                            // skips it.
                            if (listener != null) {
                                try {
                                    listener.onLogoutFailure(throwable instanceof LoginException ? "CD004028" : throwable.getMessage());
                                    if (throwable instanceof LoginException) {
                                        onLoggedOut();
                                    }
                                } catch (RemoteException e) {
                                    LogUtils.error(TAG, throwable, "loginOut onError");
                                }
                            }
                        }
                    })
                    .build();
            RequestExecutor.getInstance().enqueue(request);
        }
    }

    /**
     * 登录/登出状态改变后的操作
     */
    private void onLoggedOut() {
        // 通知本核心服务进行同步
        notifyLogoutListener();
    }

    @Override
    public void getVerificationCode(String email, VerificationCodeResponse listener) {
        LogUtils.debug(TAG, "getVerificationCode %s", email);
        // The email is URL-encoded into the query, and callbacks are requested on the main thread.
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .setMethod("GET")
                .setUrl(ApiConfig.VERIFICATION_CODE_URL + "email=" + Uri.encode(email))
                .setCallbackOnMain(true)
                .setCallback(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        try {
                            LogUtils.debug(TAG, "getVerificationCode success %s", token);
                            JSONObject object = new JSONObject(token);
                            String error = object.optString("code");
                            // Code "0" triggers onCodeSent and any other code goes to onCodeError.
                            // A body that fails to parse is only logged.
                            if ("0".equals(error)) {
                                if (listener != null) {
                                    listener.onCodeSent();
                                }
                            } else if (listener != null) {
                                listener.onCodeError(error);
                            }
                        } catch (Exception e) {
                            LogUtils.error(TAG, e, "getVerificationCode onSuccess");
                        }
                    }

                    @Override
                    public void onFailure(Exception throwable) {
                        LogUtils.error(TAG, throwable, "getVerificationCode onError");
                        try {
                            if (listener != null) {
                                listener.onCodeError(throwable.getMessage());
                            }
                        } catch (RemoteException e) {
                            LogUtils.error(TAG, e, "getVerificationCode onError");
                        }
                    }
                }).build();
        RequestExecutor.getInstance().enqueue(request);
    }

    /**
     * 账号解绑
     *
     * @param listener 结果
     */
    @Override
    public void unbindDevice(String email, LoginResponse listener) {
        LogUtils.debug(TAG, "accountUnbindDevice " + email);
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .setMethod("GET")
                .setUrl(ApiConfig.UNBIND_DEVICE_URL + "?email=" + Uri.encode(email))
                .setCallbackOnMain(true)
                .setCallback(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        try {
                            LogUtils.debug(TAG, "accountUnbindDevice %s", token);
                            JSONObject object = new JSONObject(token);
                            String error = object.optString("code");
                            // Both the success flag and the code are passed on whatever their
                            // values, and a missing flag reads as false.
                            boolean result = object.optBoolean("success");
                            if (listener != null) {
                                listener.onLoginStatus(result, error);
                            }
                        } catch (Exception e) {
                            LogUtils.error(TAG, e, "accountUnbindDevice error");
                            if (listener != null) {
                                try {
                                    // When the body is not JSON, the raw text goes back in place
                                    // of the code with a false status.
                                    listener.onLoginStatus(false, token);
                                } catch (RemoteException ex) {
                                    LogUtils.error(TAG, ex, "accountUnbindDevice error");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception throwable) {
                        LogUtils.error(TAG, throwable, "accountUnbindDevice onError");
                        try {
                            if (listener != null) {
                                // Transport failures use onFailure rather than onLoginStatus.
                                listener.onFailure(throwable.getMessage());
                            }
                        } catch (RemoteException e) {
                            LogUtils.error(TAG, e, "accountUnbindDevice onError");
                        }
                    }
                }).build();
        RequestExecutor.getInstance().enqueue(request);
    }

    @Override
    public void getLoginQrCode(int type, String appKey, String packageName, LoginQrCodeResponse qrCodeResult) {
        // With no listener there is nothing to report to, so the call ends.
        if (qrCodeResult == null) {
            LogUtils.error(TAG, "response is null");
            return;
        }
        int uid = Binder.getCallingUid();
        LogUtils.debug(TAG, "calling uid %s", uid);
        if (uid >= 10000) {
            packageName = context.getPackageManager().getNameForUid(uid);
        }
        // An empty package name ends the call after logging, without calling qrCodeResult.
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.error(TAG, "Cant not find package name by %s", uid);
            return;
        }
        String sha1 = AppInstallUtils.getSha1(context, packageName);
        LogUtils.debug(TAG, "packageName %s\n sha1 %s\n appKey %s\n", packageName, sha1, appKey);
        // SIM details go in as cardList only when SimCardUtil returns a list; an empty list still
        // yields an empty array.
        List<SimInfo> simInfoList = SimCardUtil.getSimInfoList(context);
        JSONArray jsonArray = null;
        if (simInfoList != null) {
            jsonArray = new JSONArray();
            for (SimInfo simInfo : simInfoList) {
                jsonArray.put(simInfo.transformJson());
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("cid", AccountConfig.instance.getCid());
        // The type argument is sent only when isQuamedexMode is false.
        if (!isQuamedexMode) {
            data.put("type", type);
        }
        data.put("appKey", appKey);
        data.put("appSign", sha1);
        data.put("packageName", packageName);
        data.put("supdCode", SystemDelegate.isTwPlatform() ? "TOPWAY" : "other");
        data.put("plat", Build.MODEL);
        // Beyond the fields emailLogin sends, the QR body adds the caller's version code and the
        // screen size as width x height, e.g. "1920x720". It also adds the system property
        // ro.tw.version, whose default is "unKnow".
        data.put("versionCode", AppInstallUtils.getVersionCode(context, packageName));
        data.put("resolution", AppInstallUtils.getScreenWidth(context) + "x" + AppInstallUtils.getScreenHeight(context));
        String sysVersion = SystemProperties.get("ro.tw.version", "unKnow");
        if (sysVersion != null) {
            data.put("sysVersion", sysVersion);
        }
        if (jsonArray != null) {
            data.put("cardList", jsonArray);
        }
        // Built only for the log line; the request body below is a second JSONObject made from the
        // same map.
        JSONObject object = new JSONObject(data);
        LogUtils.debug(TAG, "getLoginQrCode url %s %s", ApiConfig.QR_CODE_URL, object);
        // 获取二维码
        HttpRequest qrCodeRequest = new HttpRequest.HttpRequestBuilder()
                .setMethod("POST")
                .setUrl(ApiConfig.QR_CODE_URL)
                .setJsonBody(new JSONObject(data))
                .setCallbackOnMain(true)
                .setCallback(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        LogUtils.debug(TAG, "getLoginQrCode onSuccess %s", token);
                        try {
                            JSONObject jsonObject = new JSONObject(token);
                            String codeOfRequest = jsonObject.optString("code");
                            if ("0".equals(codeOfRequest)) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                if (dataObject == null) {
                                    qrCodeResult.onError("-1");
                                    return;
                                }
                                // On success the listener gets the qrcode string, the code value
                                // and expiresIn, which is 0 if absent.
                                String qrCode = dataObject.optString("qrcode");
                                String code = dataObject.optString("code");
                                int expiresIn = dataObject.optInt("expiresIn");
                                qrCodeResult.onLoginResult(qrCode, code, expiresIn);
                            } else {
                                qrCodeResult.onError(codeOfRequest);
                            }
                        } catch (Exception e) {
                            // Parse errors and listener errors are reported as "-1".
                            e.printStackTrace();
                            try {
                                qrCodeResult.onError("-1");
                            } catch (RemoteException ex) {
                                LogUtils.error(TAG, ex, "getLoginQrCode");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception throwable) {
                        throwable.printStackTrace();
                        LogUtils.error(TAG, throwable, "onError");
                        try {
                            qrCodeResult.onError(throwable.getMessage());
                        } catch (RemoteException e) {
                            LogUtils.error(TAG, e, "getLoginQrCode");
                        }
                    }
                })
                .build();
        RequestExecutor.getInstance().enqueue(qrCodeRequest);
    }

    private void syncTokenToCore(Token token) {
        try {
            LogUtils.debug(TAG, "last send2TWCore %s", this.token);
            LogUtils.debug(TAG, "send2TWCore %s", token);
            // A null token, which syncData passes when it got none, sends nothing and keeps the
            // last one.
            if (token == null) {
                return;
            }
            // Sends only when nothing has been forwarded yet or when the access or refresh token
            // string differs. For example, a token with the same strings but a newer tokenTime is
            // not resent.
            if (this.token == null ||
                    !TextUtils.equals(this.token.getToken(), token.getToken()) ||
                    !TextUtils.equals(this.token.getRefreshToken(), token.getRefreshToken())) {
                LogUtils.debug(TAG, "last sync token null or different, need to send");
                if (coreSyncClient != null) {
                    coreSyncClient.sendToken(token);
                }
                this.token = token;
            }
        } catch (Exception e) {
            // If the comparison or the send throws, the token is sent again without the check and
            // the last-forwarded field keeps its old value.
            LogUtils.error(TAG, e, "send2TWCore");
            if (coreSyncClient != null) {
                coreSyncClient.sendToken(token);
            }
        }
    }

    @Override
    public synchronized void syncData(UserBean userBean, Token token) {
        // Synchronized so that concurrent syncData calls compare and replace the stored token one
        // at a time.
        Token newToken = null;
        if (token != null) {
            // 比对时间戳
            Token item = tokenStore.getToken();
            // The newer tokenTime wins. With a stored token from 3000 ms, an incoming one from
            // 4000 ms replaces it, while one from 3000 ms or earlier leaves the store alone and
            // the stored token is synced instead.
            long otherTokenTime = token.getTokenTime();
            // Both package lookups run only when debug logging is enabled.
            if (LogUtils.enabled) {
                LogUtils.debug(TAG, "compareTokenTime this %s %s", context.getPackageName(), item);
                LogUtils.debug(TAG, "compareTokenTime other %s %s", context.getPackageManager().getNameForUid(Binder.getCallingUid()), token);
            }
            if (item == null || otherTokenTime > item.getTokenTime()) {
                // 新的Token，更新缓存中的Token
                newToken = token;
                LogUtils.debug(TAG, "new token %s", token);
                tokenStore.setToken(newToken);
                // The user is stored only alongside a non-empty token, so a newer empty token
                // still replaces the stored token but leaves the user unchanged.
                if (!TextUtils.isEmpty(token.getToken())) {
                    tokenStore.setUser(userBean);
                }
            } else {
                // 旧的Token，更新到Core中
                LogUtils.debug(TAG, "no new token");
                newToken = item;
            }
        }
        // A null incoming token gives null here, which syncTokenToCore ignores.
        syncTokenToCore(newToken);
    }

    @Override
    public void getLoginUserInfo(String appKey, String packageName, LoginResponse response) {
        Token item = tokenStore.getToken();
        if (response == null) {
            LogUtils.error(TAG, "response is null");
            return;
        }
        // With no token the failure is reported and no request is made.
        if (item == null || TextUtils.isEmpty(item.getToken())) {
            LogUtils.error(TAG, "token is empty");
            // 发送错误响应
            try {
                response.onFailure("token is empty");
            } catch (RemoteException e) {
                e.printStackTrace();
                return;
            }
        } else {
            RequestOptions options = RequestOptions.create();
            StringBuilder builder = null;
            // Quamedex mode identifies the caller only by cid and the D-T-F header, ignoring
            // appKey and packageName. The other mode resolves the caller package and sends appKey,
            // appSign, packageName, cid and the token in the query, plus an Authorization header.
            if (isQuamedexMode) {
                builder = new StringBuilder(ApiConfig.USER_INFO_URL)
                        .append("cid=")
                        .append(AccountConfig.instance.getCid());
                options.putHeader("D-T-F", item.getToken());
            } else {
                int uid = Binder.getCallingUid();
                LogUtils.debug(TAG, "calling uid %s", uid);
                if (uid >= 10000) {
                    packageName = context.getPackageManager().getNameForUid(uid);
                }
                // An empty package name ends the call without any response callback.
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                builder = new StringBuilder(ApiConfig.USER_INFO_URL);
                // 获取签名
                String sha1 = AppInstallUtils.getSha1(context, packageName);
                LogUtils.debug(TAG, "packageName %s\n sha1 %s\n appKey %s\n", packageName, sha1, appKey);
                // 第三方
                options.putHeader("Authorization", item.getToken());
                builder
                        .append("appKey=")
                        .append(appKey)
                        .append("&appSign=")
                        .append(sha1)
                        .append("&packageName=")
                        .append(packageName)
                        .append("&cid=")
                        .append(AccountConfig.instance.getCid())
                        .append("&token=")
                        .append(item.getToken());
            }
            if (builder != null) {
                HttpRequest request = new HttpRequest.HttpRequestBuilder()
                        .setMethod("GET")
                        .setUrl(builder.toString())
                        //必须要带上token
                        .setHeaders(options)
                        .setCallbackOnMain(false)
                        .setCallback(new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtils.debug(TAG, "getUserInfo onSuccess %s", result);
                                try {
                                    JSONObject all = new JSONObject(result);
                                    String codeOfRequest = all.optString("code");
                                    if ("0".equals(codeOfRequest)) {
                                        JSONObject jsonObject = all.optJSONObject("data");
                                        // A success code without data returns without calling the
                                        // response.
                                        if (jsonObject == null) {
                                            return;
                                        }
                                        UserBean userBean = new UserBean();
                                        String headUrl;
                                        String encryptPhoneNumber;
                                        String userName;
                                        String carNum;
                                        String area;
                                        // Field names differ by mode: nickname, shortName and
                                        // email in Quamedex mode, and name otherwise. avatarUrl,
                                        // carNum and area are read in both.
                                        if (isQuamedexMode) {
                                            headUrl = jsonObject.optString("avatarUrl");
                                            userName = jsonObject.optString("nickname");
                                            encryptPhoneNumber = jsonObject.optString("shortName");
                                            String email = jsonObject.optString("email");
                                            carNum = jsonObject.optString("carNum");
                                            area = jsonObject.optString("area");
                                            userBean
                                                    .setUserFacePath(headUrl)
                                                    .setShortName(encryptPhoneNumber)
                                                    .setEmail(email)
                                                    .setUserName(userName)
                                                    .setCarNum(carNum);
                                        } else {
                                            headUrl = jsonObject.optString("avatarUrl");
                                            userName = jsonObject.optString("name");
                                            carNum = jsonObject.optString("carNum");
                                            area = jsonObject.optString("area");
                                            userBean.setUserFacePath(headUrl)
                                                    .setUserName(userName)
                                                    .setCarNum(carNum);
                                        }
                                        userBean.setArea(area);
                                        // 更新内存中的用户
                                        tokenStore.setUser(userBean);
                                        // The user is cached just above, before the response is
                                        // told. The same user is then sent as a UserBean and, if
                                        // convert2Json gives non-null, as JSON text through
                                        // onMessage.
                                        response.onUserInfo(userBean);
                                        JSONObject userJson = userBean.convert2Json();
                                        if (userJson != null) {
                                            response.onMessage(userJson.toString());
                                        }
                                    } else {
                                        response.onFailure(codeOfRequest);
                                    }
                                } catch (Exception e) {
                                    LogUtils.error(TAG, e, "getUserInfo onSuccess");
                                    try {
                                        response.onFailure("-1");
                                    } catch (RemoteException ex) {
                                        LogUtils.error(TAG, ex, "getUserInfo onServerError");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Exception throwable) {
                                LogUtils.error(TAG, throwable, "getUserInfo onError");
                                try {
                                    // As in refreshToken, a LoginException becomes "CD004028" and
                                    // triggers onLoggedOut once the response has been told.
                                    response.onFailure(throwable instanceof LoginException ? "CD004028" : throwable.getMessage());
                                    if (throwable instanceof LoginException) {
                                        onLoggedOut();
                                    }
                                } catch (RemoteException ex) {
                                    LogUtils.error(TAG, ex, "getUserInfo onServerError");
                                }
                            }
                        }).build();
                LogUtils.debug(TAG, "request %s", request);
                RequestExecutor.getInstance().enqueue(request);
            }
        }
    }

    @Override
    public void fetchUserInfo(String code, LoginResponse loginResult) {
        if (loginResult == null) {
            LogUtils.error(TAG, "response is null");
            return;
        }
        LogUtils.debug(TAG, "tryRequestLoginResult %s", code);
        // Asks LOGIN_RESULT_URL for the result tied to code. A successful response runs through
        // parseLoginResult, which stores the token and pushes it to the messenger as for an email
        // login.
        StringBuilder builder =
                new StringBuilder(ApiConfig.LOGIN_RESULT_URL)
                        .append("code=")
                        .append(code);
        // No setCallbackOnMain call is made here, so the builder's default thread choice applies.
        HttpRequest request = new HttpRequest.HttpRequestBuilder()
                .setMethod("GET")
                .setUrl(builder.toString())
                .setCallback(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.debug(TAG, "getLoginQrCode onSuccess %s", result);
                        parseLoginResult(code, result, loginResult);
                    }

                    @Override
                    public void onFailure(Exception throwable) {
                        LogUtils.error(TAG, throwable, "tryRequestLoginResult onError");
                        try {
                            loginResult.onFailure(throwable.getMessage());
                        } catch (RemoteException e) {
                            LogUtils.error(TAG, e, "tryRequestLoginResult onServerError");
                        }
                    }
                })
                .build();
        RequestExecutor.getInstance().enqueue(request);
    }

    /**
     * Empty body, so the call has no effect.
     */
    @Override
    public void requestAuth(String packageName, String appKey) {
    }
}
