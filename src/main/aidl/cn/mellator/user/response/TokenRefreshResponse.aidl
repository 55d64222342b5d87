package cn.mellator.user.response;

import cn.mellator.user.bean.Token;

interface TokenRefreshResponse {
    void onTokenRefreshed(in Token token);

    void onRefreshFailed(String reason);
}
