package cn.mellator.user.response;

interface LogoutResponse {
    void onLogoutSuccess();

    void onLogoutFailure(String reason);
}
