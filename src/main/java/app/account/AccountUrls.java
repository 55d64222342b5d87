package app.account;

/**
 * Endpoint URLs of one account region (UserUrls: mainland, CarUrls: overseas).
 */
public interface AccountUrls {
    String getUserInfoUrl();

    String getPollingUrl();

    String getCheckAuthUrl();

    String getRefreshTokenUrl();

    String getVerifyCodeUrl();

    String getUnbindDeviceUrl();

    String getLoginUrl();

    String getLogoutUrl();

    String getQrcodeUrl();

    String getUserStatisticsUrl();

    String getCheckUnbindUrl();
}
