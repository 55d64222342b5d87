/*
 * Holds the account endpoints in public static fields that stay null until setUrls runs. Each
 * later call overwrites every field from the given AccountUrls, so switching region means calling
 * it again.
 */
package app.account;

/**
 * The account endpoints in use, taken from the current region's AccountUrls by setUrls.
 */
public final class ApiConfig {
    public static String REFRESH_TOKEN_URL;
    public static String LOGIN_URL;
    public static String SECURITY_CHECK_URL;
    public static String LOGOUT_URL;
    public static String VERIFICATION_CODE_URL;
    public static String UNBIND_DEVICE_URL;
    public static String QR_CODE_URL;
    public static String USER_INFO_URL;
    public static String LOGIN_RESULT_URL;
    public static String reportUrl;

    private ApiConfig() {
    }

    /**
     * The field names differ from the getters in places: SECURITY_CHECK_URL takes
     * getCheckUnbindUrl, LOGIN_RESULT_URL takes getPollingUrl, and reportUrl takes
     * getUserStatisticsUrl.
     */
    public static void setUrls(AccountUrls urls) {
        REFRESH_TOKEN_URL = urls.getRefreshTokenUrl();
        LOGIN_URL = urls.getLoginUrl();
        SECURITY_CHECK_URL = urls.getCheckUnbindUrl();
        LOGOUT_URL = urls.getLogoutUrl();
        VERIFICATION_CODE_URL = urls.getVerifyCodeUrl();
        UNBIND_DEVICE_URL = urls.getUnbindDeviceUrl();
        QR_CODE_URL = urls.getQrcodeUrl();
        USER_INFO_URL = urls.getUserInfoUrl();
        LOGIN_RESULT_URL = urls.getPollingUrl();
        reportUrl = urls.getUserStatisticsUrl();
    }
}
