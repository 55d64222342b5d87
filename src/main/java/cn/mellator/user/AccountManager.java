/*
 * Holds one process-wide account controller that wires the region, server domains, login client
 * and token handling together. initFull checks the config and stores the region. It then picks the
 * domain names, which user property files may override, and enables only the account service
 * component for that region. Next it installs a token authenticator, sets the API URLs and
 * registers the client id through a LoginClient. initialized becomes true only when that
 * registration reports success, and most listener, login and logout calls return early until then.
 * Login entry points reject the wrong region with an exception before checking initialization.
 * switchRegion tears the same pipeline down and rebuilds it for the other region.
 */
package cn.mellator.user;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.account.ApiConfig;
import app.account.CarUrls;
import app.account.UserUrls;
import cn.mellator.user.account.AccountService;
import cn.mellator.user.account.AuthConfig;
import cn.mellator.user.account.OsAccountService;
import cn.mellator.user.account.UserManager;
import cn.mellator.user.account.client.DefaultServiceRule;
import cn.mellator.user.account.client.LoginClient;
import cn.mellator.user.account.client.ServiceInitBroadcaster;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.net.TokenAuthenticator;
import cn.mellator.user.request.RequestExecutor;
import cn.mellator.user.response.LoginResponse;
import cn.mellator.user.response.LogoutResponse;
import cn.mellator.user.response.TokenRefreshResponse;
import cn.mellator.user.track.LoginTrack;
import cn.mellator.user.track.LoginTrackHandler;
import cn.mellator.user.util.AppInstallUtils;
import cn.mellator.user.util.AppManager;
import cn.mellator.user.util.FileUtils;
import cn.mellator.user.util.RegionUtils;
import cn.mellator.user.view.LoginActivity;
import cn.mellator.user.view.LogoutActivity;

import com.auth0.android.jwt.JWT;
import com.quamedex.bases.utils.LogUtils;

import java.util.List;

public class AccountManager {
    private static final String TAG = "AccountManager";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AccountManager instance;

    private Application application;

    /**
     * Written only from the setAppKey callbacks in initFull: true on success, false on failure.
     */
    private boolean initialized;

    /**
     * Region as fixed at init and flipped by switchRegion. It decides which login routes are
     * allowed and which URL set is installed.
     */
    private boolean overseas;

    /**
     * Taken from the config's app key; the mainland URL set uses it.
     */
    private String domainName;
    /**
     * Taken from the config's app secret; the overseas URL set uses it.
     */
    private String osDomainName;

    private AuthConfig config;

    private LoginTrackHandler tracker;
    /**
     * Created in initFull only if absent, and always replaced in switchRegion. Methods that use it
     * without checkInitialized need init to have run first.
     */
    private LoginClient accountClient;

    /**
     * 切换账号组件服务
     */
    private void switchComponents(Application context) {
        // Reads the region from RegionUtils, so callers must set it before calling. For example,
        // when overseas it disables AccountService and enables OsAccountService, leaving exactly
        // one of the two active. DONT_KILL_APP keeps the running process alive across the change.
        ComponentName disableTargetService;
        ComponentName enableTargetService;
        if (RegionUtils.isOverseas(context)) {
            disableTargetService = new ComponentName(context, AccountService.class);
            enableTargetService = new ComponentName(context, OsAccountService.class);
        } else {
            disableTargetService = new ComponentName(context, OsAccountService.class);
            enableTargetService = new ComponentName(context, AccountService.class);
        }

        LogUtils.debug(TAG, "disableTargetService %s", disableTargetService);
        LogUtils.debug(TAG, "enableTargetService %s", enableTargetService);

        // 禁用当前区域不使用的服务
        context.getPackageManager().setComponentEnabledSetting(disableTargetService,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        // 启用当前区域使用的服务
        context.getPackageManager().setComponentEnabledSetting(enableTargetService,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * The second null check inside the lock stops two threads from each creating an instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 刷新Token
     */
    public void refreshToken(TokenRefreshResponse result) {
        // No initialization check; passes straight to the client.
        accountClient.refreshToken(result);
    }

    /**
     * 移除Token+用户信息获取结果回调
     */
    public void removeLoginListener(AccountManagerResponse listener) {
        // When not initialized this only logs, and the listener stays registered.
        if (!checkInitialized()) {
            return;
        }
        accountClient.removeLoginListener(listener);
    }

    public void reset() {
        // Releases the client but leaves the initialized flag and the accountClient reference as
        // they are.
        accountClient.release();
    }

    /**
     * 获取Token+用户信息
     */
    public void addLoginListener(AccountManagerResponse listener) {
        if (!checkInitialized()) {
            return;
        }
        accountClient.addLoginListener(listener);
    }

    /**
     * 检查初始化
     */

    public boolean checkInitialized() {
        // Logs an error on every call made before a successful init, then reports the flag.
        if (!initialized) {
            LogUtils.error(TAG, "sdk not init");
        }
        return initialized;
    }

    /**
     * 获取用户Token
     */
    public Token getToken() {
        return accountClient.getCacheToken();
    }

    /**
     * 获取用户信息
     */
    public UserBean getUser() {
        return accountClient.getCacheUser();
    }

    public AuthConfig getConfig() {
        return config;
    }

    public LoginClient getAccountClient() {
        return accountClient;
    }

    /**
     * 获取用户Id
     */
    public String getUserIdFromToken() {
        Token token = getToken();
        // A null or empty token yields null, so the JWT parser never receives an empty string.
        if (token == null || TextUtils.isEmpty(token.getToken())) {
            return null;
        }

        // Decodes the token locally without contacting a server and returns its sub claim. A
        // malformed token makes the JWT constructor throw.
        JWT jwt = new JWT(token.getToken());
        return jwt.getSubject();
    }

    /**
     * 刷新用户信息
     */
    public void refreshUser(LoginResponse response) {
        if (!checkInitialized()) {
            return;
        }
        accountClient.getUserInfo(response);
    }

    /**
     * 跳转我的页面
     */
    public void openProfile() {
        Token cacheToken = getToken();
        // With no token, it opens the region's login page. With a token, it opens the logout page.
        // Initialization is not checked here.
        if (cacheToken == null || TextUtils.isEmpty(cacheToken.getToken())) {
            // 根据类型跳转不同登录页面
            if (overseas) {
                LoginActivity.startLogin(application);
            } else {
                LoginActivity.startMainland(application);
            }
            return;
        }
        LogoutActivity.start(application);
    }

    /**
     * 跳转到个人中心页面
     */
    public boolean openPersonalCenter() {
        // The region is checked first. On mainland, the result is whatever AppInstallUtils.openApp
        // reports for that package.
        if (overseas) {
            throw new IllegalArgumentException("overseas not support go personal center");
        }
        return AppInstallUtils.openApp(application, "cn.mellator.travel");
    }

    public void init(Application context, String clientId, AuthConfig config) {
        // Runs the full setup with the default tracker and no callback.
        initFull(context, clientId, config, null, null);
    }

    public void initWithCallback(Application context, String clientId, AuthConfig config, AccountCallback callback) {
        initFull(context, clientId, config, null, callback);
    }

    public void initFull(Application context, String clientId, AuthConfig config, LoginTrackHandler tracker, AccountCallback callback) {
        // An already initialized manager reports success at once and skips the rest of setup.
        if (initialized && callback != null) {
            callback.onSuccess();
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context must have");
        }
        if (config == null) {
            throw new IllegalArgumentException("config must have");
        }
        this.application = context;
        // A negative type leaves the region already held by RegionUtils untouched, and any
        // non-negative type other than 1 selects mainland.
        if (config.getType() >= 0) {
            /*0-国内版  1-国际版*/
            RegionUtils.setOverseas(config.getType() == 1);
        }
        AppManager.getInstance().init(context);
        // Read after setOverseas, so it reflects config.getType() when that is non-negative. The
        // field copy is only updated further down.
        boolean overseas = RegionUtils.isOverseas(context);
        this.tracker = tracker;
        if (this.tracker == null) {
            this.tracker = new LoginTrack(context, context.getPackageName(), overseas);
        }
        this.domainName = config.getAppKey();
        this.osDomainName = config.getAppSecret();
        // Only rejects both being null. Either one alone passes, even though each region later
        // uses just its own domain.
        if (this.domainName == null && this.osDomainName == null) {
            throw new IllegalArgumentException("domainName must have");
        }
        // Each of LOG, DOMAIN_NAME and OS_DOMAIN_NAME is read from user properties unless scopes
        // lists it, and a null scopes list reads all three. For example, with scopes ["LOG"],
        // LogUtils.enabled stays as it is, while both domains are read with the config values as
        // defaults.
        if (config.isEnabled()) {
            // 用户配置
            List<String> scopes = config.getScopes();
            if (scopes == null || !scopes.contains("LOG")) {
                // Boolean.parseBoolean is true only for "true", ignoring case, so a missing or
                // other value turns logging off.
                LogUtils.enabled = Boolean.parseBoolean(FileUtils.readUserProperty("LOG", "false"));
            }
            // 用户配置
            if (scopes == null || !scopes.contains("DOMAIN_NAME")) {
                this.domainName = FileUtils.readUserProperty("DOMAIN_NAME", this.domainName);
            }
            if (scopes == null || !scopes.contains("OS_DOMAIN_NAME")) {
                // 用户配置
                this.osDomainName = FileUtils.readUserProperty("OS_DOMAIN_NAME", this.osDomainName);
            }
        }
        // Must come after the region is set, because switchComponents reads it from RegionUtils.
        switchComponents(context);
        UserManager userManager = UserManager.getInstance(context, RegionUtils.getRegion());
        // Binds token authentication for requests to the user manager of the current region.
        RequestExecutor.getInstance().setAuthenticator(new TokenAuthenticator(userManager, RegionUtils.getRegion()));
        this.overseas = overseas;
        // Overseas installs CarUrls with osDomainName, and mainland installs UserUrls with
        // domainName.
        ApiConfig.setUrls(this.overseas ? new CarUrls(osDomainName) : new UserUrls(domainName));
        Log.i(TAG, "LOG " + LogUtils.enabled + " DOMAIN " + domainName + " OS_DOMAIN " + osDomainName);
        // A repeated init keeps the existing client with its original region and clientId,
        // although setAppKey below receives the new clientId.
        if (accountClient == null) {
            accountClient = new LoginClient(context, overseas, new DefaultServiceRule(), this.tracker, clientId);
        }
        this.config = config;
        // initialized changes only here, so checkInitialized stays false until this callback
        // reports success.
        accountClient.setAppKey(clientId, new AccountCallback() {
            @Override
            public void onSuccess() {
                initialized = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                initialized = false;
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
        // Sent right after setAppKey is called, whether or not its callback has run yet.
        ServiceInitBroadcaster.getInstance(application).broadcastServiceInit();
    }

    /**
     * Result of client registration in initFull and switchRegion.
     */
    public interface AccountCallback {
        void onSuccess();

        void onFailure(String errCode, String errMsg);
    }

    /**
     * 判断当前是否已经登录
     */
    public boolean isLoggedIn() {
        // Counts any non-empty cached token as logged in; expiry is not checked.
        Token token = accountClient.getCacheToken();
        return token != null && !TextUtils.isEmpty(token.getToken());
    }

    public void loginCarMate() {
        loginCarMate(null);
    }

    /**
     * 灵犀版登录
     */
    public void loginCarMate(String clientId) {
        // The region check comes first, so calling this on mainland throws even before init.
        if (!overseas) {
            throw new IllegalArgumentException("mainland not support car mate login");
        }
        if (!checkInitialized()) {
            return;
        }
        LoginActivity.startOverseas(application, clientId);
    }

    /**
     * 轻量版登录
     */
    public void loginLite() {
        if (overseas) {
            throw new IllegalArgumentException("overseas not support Lumen login");
        }
        if (!checkInitialized()) {
            return;
        }
        LoginActivity.startMainland(application);
    }

    /**
     * 邮箱登录
     */
    public void loginEmail() {
        if (!overseas) {
            throw new IllegalArgumentException("mainland not support email login");
        }
        if (!checkInitialized()) {
            return;
        }
        LoginActivity.startAlternate(application);
    }

    /**
     * 轻量版登录
     *
     * @param appId  应用id
     * @param appApi 应用api
     */
    public void loginMainland(String appId, String appApi) {
        // Uses 1 as the type.
        loginMainland(appId, appApi, 1);
    }

    /**
     * 轻量版登录
     *
     * @param appId  应用id
     * @param appApi 应用api
     * @param type   类型
     */
    public void loginMainland(String appId, String appApi, int type) {
        if (overseas) {
            throw new IllegalArgumentException("overseas not support mainland login");
        }
        if (!checkInitialized()) {
            return;
        }
        LoginActivity.startWithExtras(application, appId, appApi, type);
    }

    /**
     * 微信登录
     */
    public void loginWechat() {
        if (overseas) {
            throw new IllegalArgumentException("overseas not support wechat login");
        }
        if (!checkInitialized()) {
            return;
        }
        LoginActivity.startTypeZero(application);
    }

    /**
     * 退出登录
     */
    public void logout(LogoutResponse result) {
        // Before init, this returns without calling result.
        if (!checkInitialized()) {
            return;
        }
        accountClient.loginOut(result);
    }

    /**
     * Needs a prior init for application and config. A type equal to 1 means overseas and anything
     * else means mainland. Example: on mainland, type 2 counts as mainland, so the method logs and
     * returns without invoking accountCallback. Unlike initFull, it never changes the initialized
     * flag.
     */
    public void switchRegion(String clientId, int type, AccountCallback accountCallback) {
        if (application == null) {
            throw new IllegalArgumentException("account sdk need init first");
        }
        boolean newRegion = type == 1;
        if (newRegion == overseas) {
            LogUtils.error(TAG, "the app version is same");
            return;
        }
        // 新区域
        overseas = type == 1;
        RegionUtils.setOverseas(type == 1);
        // Writes the new type back into the shared config's builder.
        config.getBuilder().setType(type);
        if (accountClient != null) {
            accountClient.release();
        }
        switchComponents(application);
        UserManager userManager = UserManager.getInstance(application, RegionUtils.getRegion());
        RequestExecutor.getInstance().setAuthenticator(new TokenAuthenticator(userManager, RegionUtils.getRegion()));
        ApiConfig.setUrls(overseas ? new CarUrls(osDomainName) : new UserUrls(domainName));
        // Always builds a fresh client for the new region, using the clientId given here.
        accountClient = new LoginClient(application, type == 1, new DefaultServiceRule(), tracker, clientId);
        accountClient.setAppKey(clientId, new AccountCallback() {
            @Override
            public void onSuccess() {
                if (accountCallback != null) {
                    accountCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (accountCallback != null) {
                    accountCallback.onFailure(code, msg);
                }
            }
        });
        ServiceInitBroadcaster.getInstance(application).broadcastServiceInit();
    }

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private AccountManager() {
    }

}
