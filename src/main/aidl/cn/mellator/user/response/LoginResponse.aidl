package cn.mellator.user.response;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

interface LoginResponse {
    void onToken(in Token token);

    void onRememberChanged(boolean checked);

    void onLoginStatus(boolean success, String message);

    void onUserInfo(in UserBean user);

    void onMessage(String json);

    void onFailure(String message);
}
