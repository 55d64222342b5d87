package cn.mellator.user;

import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;

/**
 * Account events that the account service sends to every registered client.
 * onTokenAvailable: logged in; onComplete: logged out; onTokenReceived: token refreshed.
 */
interface AccountManagerResponse {
    void onError(String code, String msg);

    void onTokenReceived(in Token token);

    void onComplete();

    void onUserReceived(in UserBean user);

    void onInfo(String info);

    void onTokenAvailable(in Token token);
}
