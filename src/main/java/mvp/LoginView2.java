package mvp;

/**
 * Overseas login view: QR code plus e-mail and verification-code login.
 */
public interface LoginView2 extends LoginView {
    void hideLoading();

    void showLoginLoading();

    void showSuccess();

    void showError(String errorCode);

    void onCodeSent();

    void showEmailCodeError(String errorCode);

    void showSecurityDialog(boolean checkEnhanced);

    void updateCountdown(boolean active, int progress);
}
