package cn.mellator.user.response;

interface LoginQrCodeResponse {
    void onLoginResult(String qrcode, String code, int expiresIn);

    void onError(String code);
}
