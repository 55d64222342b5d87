/*
 * Drives a login screen in two modes, QR code and SMS, sending requests to dataSource and pushing
 * results to a view. A single main-looper Handler, timerHandler, carries two self-repeating
 * messages: what 100 calls fetchUser with the stored ticket every 3 s, and what 101 ticks a
 * once-per-second countdown. In the QR path, startLogin calls requestLogin, which stores the
 * ticket from the QR response; onResume or startPolling then starts the poll, and it ends when
 * onToken arrives. Most dataSource callbacks are reposted to timerHandler so view calls run on the
 * main looper. Several also check the login type, so results meant for the other mode are dropped.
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
import cn.mellator.user.response.VerificationCodeResponse;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.NetworkUtil;
import com.quamedex.tpms.R;
import mvp.LoginView2;

public class OsLoginModel extends BaseLoginModel<LoginView2> {

    private static final int LOGIN_TYPE_QR = 2;
    private static final int LOGIN_TYPE_SMS = 3;

    /**
     * Ticket from the QR response. startPolling does nothing while it is null, and logout and
     * onDestroy clear it.
     */
    public String ticket;

    /**
     * Millisecond timestamps of the last accepted account login and SMS request, used to throttle
     * repeats within 3 s and 5 s.
     */
    public long lastLoginTime, lastSmsTime;

    /**
     * Seconds left on the SMS countdown; startCountdown sets it and each 101 message lowers it by
     * one.
     */
    public int countdown;

    public final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Poll step: asks for the user with the current ticket and re-arms itself 3 s later.
            // Polling continues until message 100 is removed by onToken, onStop, cancelPolling,
            // logout or onDestroy.
            if (msg.what == 100) {
                dataSource.fetchUser(ticket, loginResponse);
                timerHandler.sendEmptyMessageDelayed(100, 3000);
            }
            if (msg.what == 101) {
                countdown--;
                LogUtils.debug("OsLoginModel", "count down %s", countdown);
                // With countdown 60, the view gets false with 59, 58 … 1 at one-second steps, then
                // true with 0, and no further tick is scheduled. Ticks keep running in QR mode,
                // but the view is only updated in SMS mode.
                if (countdown <= 0) {
                    if (view != null && getLoginType() == LOGIN_TYPE_SMS) {
                        view.updateCountdown(true, 0);
                    }
                } else {
                    if (view != null && getLoginType() == LOGIN_TYPE_SMS)
                        view.updateCountdown(false, countdown);
                    timerHandler.sendEmptyMessageDelayed(101, 1000);
                }
            }
        }
    };

    /**
     * Shared callback for fetchUser polling and emailLogin. Each handler that touches the view
     * posts to timerHandler so the view work runs on the main looper.
     */
    public final LoginResponse.Stub loginResponse = new LoginResponse.Stub() {
        @Override
        public void onMessage(String msg) {
        }

        @Override
        public void onToken(Token token) {
            // Both timers are stopped before success is delivered, so no poll or countdown tick
            // follows a token.
            timerHandler.removeMessages(100);
            timerHandler.removeMessages(101);
            timerHandler.post(() -> {
                if (view != null) {
                    view.hideLoading();
                    view.onLoginSuccess(token);
                }
            });

        }

        @Override
        public void onUserInfo(UserBean userBean) {
        }

        @Override
        public void onLoginStatus(boolean success, String msg) {
            timerHandler.post(() -> {
                if (view != null) {
                    view.hideLoading();
                    if (success) {
                        view.showSuccess();
                    } else {
                        view.showError(msg);
                    }
                }
            });

        }

        @Override
        public void onFailure(String msg) {
            timerHandler.post(() -> {
                // Failures reach the view only in SMS mode; in QR mode the poll keeps re-arming
                // and its failures are ignored.
                if (view != null && getLoginType() == LOGIN_TYPE_SMS) {
                    view.hideLoading();
                    view.handlePollResult(msg);
                }
            });
        }

        @Override
        public void onRememberChanged(boolean remember) {
            timerHandler.post(() -> {
                if (view != null) {
                    view.hideLoading();
                    // The security dialog is shown exactly when remember is false.
                    view.showSecurityDialog(!remember);
                }
            });
        }
    };

    /**
     * Code results reach the view only while SMS mode is active, and they are delivered on the
     * callback's own thread rather than through timerHandler.
     */
    private final VerificationCodeResponse.Stub codeCallback = new VerificationCodeResponse.Stub() {

        @Override
        public void onCodeSent() {
            LogUtils.debug("OsLoginModel", "onSuccess");
            if (view != null && getLoginType() == LOGIN_TYPE_SMS) {
                view.onCodeSent();
            }
        }

        @Override
        public void onCodeError(String message) {
            if (view != null && getLoginType() == LOGIN_TYPE_SMS) {
                view.showEmailCodeError(message);
            }
        }
    };

    public OsLoginModel(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // In QR mode, resuming restarts polling, which only takes effect once a ticket is stored;
        // in SMS mode nothing happens here.
        if (getLoginType() == LOGIN_TYPE_QR) {
            startPolling();
        } else if (getLoginType() == LOGIN_TYPE_SMS) {
        }
    }

    @Override
    public void onStop() {
        // Only the poll stops here; a running countdown keeps ticking.
        timerHandler.removeMessages(100);
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending message and runnable, including a delayed
        // dismissLoading.
        timerHandler.removeCallbacksAndMessages(null);
        ticket = null;
        countdown = 0;
    }

    /**
     * Requests a QR code for the current login type. When offline it reports "-1" and returns
     * without sending a request.
     */
    private void requestLogin() {
        if (view != null) view.showLoading();
        if (!NetworkUtil.isConnected(context)) {
            if (view != null) view.showLoginError("-1");
            return;
        }

        dataSource.getLoginQrCode(getLoginType(), new LoginQrCodeResponse.Stub() {
            @Override
            public void onLoginResult(String url, String ticket, int expire) {
                // The ticket is stored on the main looper, and only while still in QR mode, so a
                // response that arrives after a switch to SMS is discarded. Polling does not start
                // here; startPolling or onResume must follow.
                timerHandler.post(() -> {
                    if (view != null && getLoginType() == LOGIN_TYPE_QR) {
                        OsLoginModel.this.ticket = ticket;
                        view.showQrCode(getLoginType(), url);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // Cleared before the post, so a later startPolling cannot poll with the ticket of
                // a failed request.
                OsLoginModel.this.ticket = null;
                timerHandler.post(() -> {
                    if (view != null && getLoginType() == LOGIN_TYPE_QR) {
                        view.showLoginError(msg);
                    }
                });
            }
        });
    }

    @Override
    public int defaultLoginType() {
        return LOGIN_TYPE_QR;
    }

    @Override
    public void onRelease() {

    }

    /**
     * Starts the countdown from expire seconds. Removing 101 first prevents a restart from running
     * two tick chains at once.
     */
    public void startCountdown(int expire) {
        this.countdown = expire;
        timerHandler.removeMessages(101);
        timerHandler.sendEmptyMessageDelayed(101, 1000);
    }

    public void cancelPolling() {
        timerHandler.removeMessages(100);
    }

    /**
     * Switches to QR mode, stops and zeroes any SMS countdown, then asks for a fresh QR code.
     */
    public void startLogin() {
        if (view != null) view.hideLoading();
        setLoginType(LOGIN_TYPE_QR);
        timerHandler.removeMessages(101);
        countdown = 0;
        requestLogin();
    }

    public void startPolling() {
        if (ticket == null) {
            return;
        }
        timerHandler.removeMessages(100);
        timerHandler.sendEmptyMessageDelayed(100, 3000);
    }

    public void logout() {
        ticket = null;
        // Switching to SMS mode also makes later loginResponse failures reach the view again.
        setLoginType(LOGIN_TYPE_SMS);
        timerHandler.removeMessages(100);
    }

    private void dismissLoading() {
        if (view != null) view.hideLoading();
    }

    public void loginWithAccount(String account, String password) {
        // Math.abs also blocks calls made when the clock moved back less than 3 s. For example, a
        // second call 2000 ms after the first shows the in-progress message and returns, while one
        // at 3001 ms goes ahead.
        if (Math.abs(System.currentTimeMillis() - lastLoginTime) <= 3000) {
            if (view != null) {
                view.showMessage(context.getString(R.string.login_in_progress));
            }
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        if (view != null) {
            view.showLoginLoading();
            view.showMessage(context.getString(R.string.login_in_progress));
        }
        dataSource.emailLogin(account, password, loginResponse);
        // Hides the loading after 5 s whether or not a response has arrived.
        timerHandler.postDelayed(this::dismissLoading, 5000);
    }

    /**
     * Sends the code through unbindDevice and reports only status and failure; token, user,
     * message and remember callbacks are ignored.
     */
    public void verifyCode(String code) {
        // Unlike loginResponse, these callbacks touch the view directly instead of posting to timerHandler.
        dataSource.unbindDevice(code, new LoginResponse.Stub() {
            @Override
            public void onUserInfo(UserBean userBean) {

            }

            @Override
            public void onLoginStatus(boolean success, String msg) {
                if (view != null) {
                    if (success) {
                        view.showSuccess();
                    } else {
                        view.showError(msg);
                    }
                }
            }

            @Override
            public void onToken(Token token) {

            }

            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onFailure(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }

            @Override
            public void onRememberChanged(boolean remember) {

            }
        });
    }

    public void sendSmsCode(String phoneNumber) {
        // Same throttle as loginWithAccount but with a 5 s window, checked before the timestamp is
        // updated.
        if (Math.abs(System.currentTimeMillis() - lastSmsTime) <= 5000) {
            if (view != null) {
                view.showMessage(context.getString(R.string.request_too_frequent));
            }
            return;
        }
        lastSmsTime = System.currentTimeMillis();
        dataSource.getVerificationCode(phoneNumber, codeCallback);
    }
}
