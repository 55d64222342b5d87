/*
 * Drives the QR-code login screen. requestQrCode asks the data source for a code, stores it and
 * shows it, and a main-looper Handler then polls fetchUser with that code every 3 seconds while
 * the page is resumed. Poll answers arrive on accountCallback: a token reports success to the
 * tracker and view and asks for user info, and failures go to the view as poll results. Binder
 * callbacks hop to the main thread through the handler before touching view, and each view call is
 * skipped once view is null.
 */
package cn.mellator.user.account.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.response.LoginQrCodeResponse;
import cn.mellator.user.response.LoginResponse;

import com.quamedex.bases.utils.NetworkUtil;

import mvp.LoginView;

public class LoginModel extends BaseLoginModel<LoginView> {
    /**
     * Overriding dispatchMessage lets each REFRESH_WHAT message both fetch and re-arm itself, so
     * the loop runs until its messages are removed.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == REFRESH_WHAT) {
                // qrCode is read at every tick, so a code cleared by onError is sent as null.
                dataSource.fetchUser(qrCode, accountCallback);
                sendEmptyMessageDelayed(REFRESH_WHAT, 3000);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        scheduleRefresh();
        // The tracker's page code is 1 for TYPE_DEFAULT and 2 for any other type.
        dataSource.getTracker().onLoginPage(getLoginType() == LoginTypes.TYPE_DEFAULT ? 1 : 2);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(REFRESH_WHAT);
        dataSource.getTracker().onLoginPageFinish();
    }

    @Override
    public int defaultLoginType() {
        return LoginTypes.TYPE_OS;
    }

    private static final int REFRESH_WHAT = 100;
    private static final String TAG = "LoginModel";

    public LoginModel(Context context) {
        super(context);
    }

    private String qrCode;
    private LoginResponse.Stub accountCallback = new LoginResponse.Stub() {
        @Override
        public void onRememberChanged(boolean remember) {

        }

        @Override
        public void onUserInfo(UserBean userBean) {

        }

        @Override
        public void onToken(Token token) {
            dataSource.getTracker().onLoginSuccess(getLoginType() == LoginTypes.TYPE_DEFAULT ? 1 : 2);
            // The view is updated on the main thread, while the follow-up getUserInfo runs on the
            // binder thread with a null response.
            getHandler(LoginModel.this).post(() -> {
                dispatchToken(token);
            });
            dataSource.getUserInfo(null);
        }

        private void dispatchToken(Token token) {
            if (view != null) {
                view.onLoginSuccess(token);
            }
        }

        @Override
        public void onLoginStatus(boolean isLogin, String token) {

        }

        @Override
        public void onMessage(String msg) {

        }

        @Override
        public void onFailure(String error) {
            getHandler(LoginModel.this).post(() -> {
                dispatchFailure(error);
            });
        }

        private void dispatchFailure(String code) {
            if (view != null) {
                view.handlePollResult(code);
            }
        }
    };

    public void cancelRefresh() {
        handler.removeMessages(REFRESH_WHAT);
    }

    /**
     * Does nothing until a QR code is stored. Removing pending ticks first keeps a single loop, so
     * calling this twice still polls every 3 seconds.
     */
    public void scheduleRefresh() {
        if (qrCode == null) return;
        handler.removeMessages(REFRESH_WHAT);
        handler.sendEmptyMessageDelayed(REFRESH_WHAT, 3000);
    }

    /**
     * Does not start polling itself; that happens in onResume or an explicit scheduleRefresh. When
     * offline, the view gets error code -1 and no request is sent.
     */
    public void requestQrCode(int loginType) {
        setLoginType(loginType);
        if (view != null) {
            view.showLoading();
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (view != null) {
                view.showLoginError("-1");
            }
            return;
        }

        dataSource.getLoginQrCode(getLoginType(), new LoginQrCodeResponse.Stub() {
            @Override
            public void onLoginResult(String qrStr, String qrCode, int code) {
                getHandler(LoginModel.this).post(() -> {
                    dispatchQrCode(qrCode, qrStr);
                });
            }

            private void dispatchQrCode(String qrCode, String qrStr) {
                if (view != null) {
                    // The code is kept only if a view is still attached when the post runs.
                    setQrCode(LoginModel.this, qrCode);
                    view.showQrCode(getLoginType(), qrStr);
                }
            }

            @Override
            public void onError(String code) {
                // Cleared on the binder thread before the post, so a later scheduleRefresh will
                // not start polling.
                setQrCode(LoginModel.this, null);
                getHandler(LoginModel.this).post(() -> {
                    dispatchError(code);
                });
            }

            private void dispatchError(String code) {
                if (view != null) {
                    view.showLoginError(code);
                }
            }
        });
    }

    public static String getQrCode(LoginModel model) {
        return model.qrCode;
    }

    public static LoginResponse.Stub getAccountCallback(LoginModel model) {
        return model.accountCallback;
    }

    public static Handler getHandler(LoginModel model) {
        return model.handler;
    }

    public static String setQrCode(LoginModel model, String qrCode) {
        model.qrCode = qrCode;
        return qrCode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and posted runnable, stopping the poll and
        // dropping queued view updates.
        handler.removeCallbacksAndMessages(null);
        qrCode = null;
    }
}
