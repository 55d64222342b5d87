/*
 * Builds the endpoint URLs of one account flow by joining the domain given at construction with a
 * fixed path per AccountUrls method. Paths ending in "?" let callers append a query string
 * directly; the others come back without one.
 */
package app.account;

import android.text.TextUtils;

public class CarUrls implements AccountUrls {
    public final String domainName;

    public CarUrls(String domainName) {
        this.domainName = domainName;
        // TextUtils.isEmpty is true for null and for "", so either one throws and no instance is
        // returned.
        if (TextUtils.isEmpty(domainName)) {
            throw new IllegalArgumentException("domainName must have");
        }
    }

    @Override
    public String getUserInfoUrl() {
        return this.domainName + "/account/car/userinfo?";
    }

    @Override
    public String getPollingUrl() {
        return this.domainName + "/account/car/polling?";
    }

    @Override
    public String getCheckAuthUrl() {
        return this.domainName + "/account/car/checkAuth?";
    }

    @Override
    public String getRefreshTokenUrl() {
        // Unlike the other paths in this class, this one sits under /account/base/ rather than
        // /account/car/.
        return this.domainName + "/account/base/refreshtoken?";
    }

    @Override
    public String getVerifyCodeUrl() {
        return this.domainName + "/account/car/verifycode?";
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
        return this.domainName + "/account/car/loginout?";
    }

    @Override
    public String getQrcodeUrl() {
        return this.domainName + "/account/car/qrcode";
    }

    @Override
    public String getUserStatisticsUrl() {
        // No path is defined here: this returns null, which callers must check.
        return null;
    }

    @Override
    public String getCheckUnbindUrl() {
        return this.domainName + "/account/car/checkUnbind";
    }
}
