/*
 * Gives the AccountUrls endpoints for a second variant by joining the fixed domain with its own
 * paths, several of which differ from CarUrls, such as loginPolling, loginOut and getQrcode.
 */
package app.account;

import android.text.TextUtils;

public class UserUrls implements AccountUrls {
    public final String domainName;

    public UserUrls(String domainName) {
        this.domainName = domainName;
        // Null and "" both count as empty and throw, so a built instance never has an empty
        // domainName.
        if (TextUtils.isEmpty(domainName)) {
            throw new IllegalArgumentException("domainName must have");
        }
    }

    @Override
    public String getUserInfoUrl() {
        // User info is read under /account/user/, while the other /account/ paths in this class
        // sit under /account/car/.
        return this.domainName + "/account/user/queryUserInfo?";
    }

    @Override
    public String getPollingUrl() {
        return this.domainName + "/account/car/loginPolling?";
    }

    @Override
    public String getCheckAuthUrl() {
        return this.domainName + "/account/car/checkAuth?";
    }

    @Override
    public String getRefreshTokenUrl() {
        return this.domainName + "/account/car/refreshtoken?";
    }

    @Override
    public String getVerifyCodeUrl() {
        // Returns null, so a caller that needs a verify-code URL must check for it first.
        return null;
    }

    @Override
    public String getUnbindDeviceUrl() {
        return this.domainName + "/account/car/unbindDevice";
    }

    @Override
    public String getLoginUrl() {
        return this.domainName + "/account/car/login";
    }

    @Override
    public String getLogoutUrl() {
        return this.domainName + "/account/car/loginOut?";
    }

    @Override
    public String getQrcodeUrl() {
        return this.domainName + "/account/car/getQrcode";
    }

    @Override
    public String getUserStatisticsUrl() {
        // The only path here outside /account/, and it has no trailing "?" for a query string.
        return this.domainName + "/accountStatistics/accountUserStatistics";
    }

    @Override
    public String getCheckUnbindUrl() {
        return this.domainName + "/account/car/checkUnbind";
    }
}
