package cn.mellator.user.response;

interface VerificationCodeResponse {
    void onCodeSent();

    void onCodeError(String message);
}
