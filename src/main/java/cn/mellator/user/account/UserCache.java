/*
 * Holds the current user and token, which AccountBinder reads, replaces and clears through these
 * calls.
 */
package cn.mellator.user.account;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

public interface UserCache {
    UserBean getUser();

    Token getToken();

    void flush();

    void clear();

    void setUser(UserBean bean);

    void setToken(Token token);
}
