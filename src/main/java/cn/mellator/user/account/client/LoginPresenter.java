/*
 * Sends logout requests through the shared LoginClient from AccountManager and reports their
 * outcome to a LogoutView. Results from the service are posted to a main-looper Handler, and
 * onDestroy clears view so late results are dropped. The other lifecycle hooks do nothing.
 */
package cn.mellator.user.account.client;

import android.os.Handler;
import android.os.Looper;

import cn.mellator.user.AccountManager;
import cn.mellator.user.response.LogoutResponse;

import mvp.BasePresenter;
import mvp.LogoutView;

public class LoginPresenter implements BasePresenter {
    
    public LogoutView view;
    public final LoginClient loginClient;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public LoginPresenter() {
        loginClient = AccountManager.getInstance().getAccountClient();
    }

    @Override
    public void onCreate() {
        
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    public void logout() {
        // Each call creates a new response stub. When the client is unbound, LoginClientImpl never
        // calls it and the view hears nothing.
        loginClient.loginOut(new LogoutResponse.Stub() {
            @Override
            public void onLogoutSuccess() {
                handler.post(() -> {
                    dispatchSuccess();
                });
            }
            private void dispatchSuccess() {
                if (view != null) {
                    view.onLogoutSuccess();
                }
            }

            @Override
            public void onLogoutFailure(String error) {
                handler.post(() -> {
                    dispatchFailure(error);
                });
            }

            private void dispatchFailure(String error) {
                if (view != null) {
                    view.onLogoutFailure(error);
                }
            }
        });
    }

    public void setView(LogoutView view) {
        this.view = view;
    }

    public static Handler getHandler(LoginPresenter presenter) {
        return presenter.handler;
    }

    public static LogoutView getView(LoginPresenter presenter) {
        return presenter.view;
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
