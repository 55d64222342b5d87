package mvp;

import cn.mellator.user.bean.Token;

/**
 * QR-code login view (mainland, and the QR part of overseas).
 */
public interface LoginView extends BaseLoginView {
    void onLoginSuccess(Token token);

    void handlePollResult(String result);

    void showLoading();

    void showLoginError(String errorCode);

    void showQrCode(int type, String content);

    void showMessage(String message);
}
