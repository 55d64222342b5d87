/*
 * Runs the account service's binder in process against a StandInServer. Each test binds it and
 * logs in by QR ticket, then checks one of three things: the token is shared across bindings, it
 * is refreshed after expiry, or the user is cleared on sign-out. Callbacks may arrive on other
 * threads, so results go into AtomicReferences and the tests poll with waitFor. tearDown undoes
 * the static state that bind sets, so the cached UserManager and the request authenticator do not
 * carry over.
 */
package cn.mellator.user.account;

import static com.quamedex.tpms.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Service;
import android.content.Intent;

import app.account.ApiConfig;
import app.account.UserUrls;
import cn.mellator.user.AccountManager2;
import cn.mellator.user.bean.Token;
import cn.mellator.user.bean.UserBean;
import cn.mellator.user.net.TokenAuthenticator;
import cn.mellator.user.request.RequestExecutor;
import cn.mellator.user.response.LoginQrCodeResponse;
import cn.mellator.user.response.LoginResponse;
import cn.mellator.user.util.RegionUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;

/**
 * The account service as other apps (and the app's own client) reach it: through its binder, against
 * the sign-in part of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    @After
    public void tearDown() {
        // The UserManager instances and the executor's authenticator are static, so they are reset
        // here; otherwise the next test would reuse them.
        UserManager.instances.clear();
        RequestExecutor.getInstance().setAuthenticator(null);
        if (server != null) server.stop();
    }

    /** The mainland service bound as AccountManager.initFull sets things up (urls, 401 authenticator). */
    private AccountManager2 bind() throws Exception {
        // Each bind starts a fresh server in a new temporary folder and points the mainland URLs
        // at its API path; the authenticator wraps the same UserManager, index 0, that the service
        // reads.
        server = new StandInServer(0, folder.newFolder()).start();
        RegionUtils.setOverseas(false);
        ApiConfig.setUrls(new UserUrls(server.baseUrl() + StandInServer.API));
        RequestExecutor.getInstance().setAuthenticator(new TokenAuthenticator(UserManager.getInstance(RuntimeEnvironment.getApplication(), 0), 0));
        Service service = Robolectric.buildService(AccountService.class).create().get();
        return AccountManager2.Stub.asInterface(service.onBind(new Intent()));
    }

    private static class Login extends LoginResponse.Stub {
        final AtomicReference<Token> token = new AtomicReference<>();
        final AtomicReference<UserBean> user = new AtomicReference<>();
        final AtomicReference<String> failure = new AtomicReference<>();

        @Override public void onToken(Token t) { token.set(t); }
        @Override public void onRememberChanged(boolean checked) { }
        @Override public void onLoginStatus(boolean success, String message) { }
        @Override public void onUserInfo(UserBean u) { user.set(u); }
        @Override public void onMessage(String json) { }
        @Override public void onFailure(String message) { failure.set(message); }
    }

    /** QR ticket, the phone's scan (it opens the code's URL), then the poll that brings the token. */
    private Token qrLogin(AccountManager2 manager, String name) throws Exception {
        AtomicReference<String> qr = new AtomicReference<>();
        AtomicReference<String> ticket = new AtomicReference<>();
        manager.fetchAuth(0, "appKey", RuntimeEnvironment.getApplication().getPackageName(), new LoginQrCodeResponse.Stub() {
            @Override public void onLoginResult(String qrcode, String code, int expiresIn) { qr.set(qrcode); ticket.set(code); }
            @Override public void onError(String code) { }
        });
        // The ticket and QR URL arrive by callback, and the poll needs the ticket, so the test
        // waits for them first.
        waitFor(() -> qr.get() != null);
        Login poll = new Login();
        manager.getAccountInfo(ticket.get(), poll);
        // Before any scan the poll must fail, and with exactly this code.
        waitFor(() -> poll.failure.get() != null);
        assertEquals("CD008033", poll.failure.get());
        // Opening the QR URL with a user name confirms the login as the phone would; reading the
        // whole body makes sure the server has handled it before the next poll.
        try (InputStream in = new URL(qr.get() + "&user=" + name).openStream()) {
            in.readAllBytes();
        }
        Login confirmed = new Login();
        manager.getAccountInfo(ticket.get(), confirmed);
        waitFor(() -> confirmed.token.get() != null);
        return confirmed.token.get();
    }

    @Test
    public void anotherAppBindingTheServiceGetsTheToken() throws Exception {
        Token token = qrLogin(bind(), "Ann");
        // A second service instance, bound with the public action, answers with the same token, so
        // the token is not tied to one binding or one instance.
        Service other = Robolectric.buildService(AccountService.class).create().get();
        AccountManager2 otherApp = AccountManager2.Stub.asInterface(other.onBind(new Intent("cn.mellator.account.service")));
        assertEquals(token.getToken(), otherApp.getToken().getToken());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestResent() throws Exception {
        AccountManager2 manager = bind();
        Token old = qrLogin(manager, "Ann");
        // Once the tokens expire, the login call gets a 401; the authenticator set in bind must
        // refresh the token and resend the call, so the user still arrives and the token differs
        // from the old one.
        server.account.expireTokens();
        Login info = new Login();
        manager.login("appKey", RuntimeEnvironment.getApplication().getPackageName(), info);
        // The wait ends on either outcome; a failure leaves user null, and the next line then
        // fails.
        waitFor(() -> info.user.get() != null || info.failure.get() != null);
        assertEquals("Ann", info.user.get().getUserName());
        assertNotEquals(old.getToken(), manager.getToken().getToken());
    }

    @Test
    public void aSignedOutUserIsNotReadBack() {
        UserManager users = UserManager.getInstance(RuntimeEnvironment.getApplication(), 0);
        users.setUser(new UserBean().setUserName("Ann"));
        // Setting null must also clear what was stored; otherwise getUser would read Ann back.
        users.setUser(null);
        assertNull(users.getUser());
    }
}
