/*
 * Drives sign-in through the app's screens under Robolectric against a StandInServer started for
 * each test with a fresh temporary folder, so login and logout go over real HTTP. setUp writes the
 * account SDK's user settings before any test binds the account service. region then sets the
 * mainland or overseas flag and binds the matching service. Server threads answer while the test
 * waits; each wait round moves the main looper's clock by STEP. tearDown stops the server and
 * clears DataRepo.
 */
package com.quamedex.tpms.account;

import static com.quamedex.tpms.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.mellator.user.AccountManager;
import cn.mellator.user.account.AuthConfig;
import cn.mellator.user.util.RegionUtils;
import cn.mellator.user.view.AgreementActivity;
import cn.mellator.user.view.LoginActivity;
import cn.mellator.user.view.LogoutActivity;

import com.quamedex.tpms.Fixtures;
import com.quamedex.tpms.R;
import com.quamedex.tpms.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import server.StandInServer;

/** Sign-in as a person does it from the app, against the sign-in part of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /** Each round of waiting moves the main looper's clock on by this much. */
    private static final Duration STEP = Duration.ofMillis(50);

    /**
     * JUnit creates this folder before each test and deletes it afterwards; setUp hands a new
     * subfolder of it to the server.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private Application app;

    /** The account SDK's settings point it at the stand-in. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // URLs are always built from server.baseUrl() later, so no test depends on a fixed port.
        server = new StandInServer(0, folder.newFolder()).start();
        // Written here, before any test binds the account service, so the settings are already in
        // place when the SDK is set up.
        server.account.writeUserSettings(new File(Environment.getExternalStorageDirectory(), "QuameDex/user.properties"));
    }

    /** A device of this region: binding the account service reaches this app's own. */
    private void region(boolean overseas) {
        // The region flag is set first so the SDK's region and the bound service, OsAccountService
        // or AccountService, agree.
        RegionUtils.setOverseas(overseas);
        Fixtures.bindAccountService(overseas);
    }

    @After
    public void tearDown() {
        // Runs even when the test fails, since JUnit always calls @After methods.
        server.stop();
        // The main screen bound the tyre repository to a service that is not here: later tests bind their own.
        Fixtures.resetDataRepo();
    }

    /** The next screen of this type that the app started; the screens started before it are passed. */
    private Intent started(Class<?> type) {
        // A one-element array lets the lambda store the match, because lambdas capture only
        // effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(STEP, () -> {
            // Each round drains the started-activity queue until a match turns up; intents for
            // other screens are consumed, so a later call cannot find them.
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Intents without a component are skipped rather than dereferenced.
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        // waitFor fails the test after 10 s, so this returns only a found intent, never null.
        return found[0];
    }

    /** A Chinese head unit is a mainland device. */
    @Test
    @Config(qualifiers = "zh-rCN-w1024dp-h600dp-land-mdpi")
    public void mainlandQrLoginAndLogoutFromTheAccountButton() throws Exception {
        region(false);
        // The views are looked up once here; the later waits poll these same instances.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View loggedOut = main.findViewById(R.id.tv_account_logged_out);
        View avatar = main.findViewById(R.id.iv_account_avatar);
        // Tapping the account area while logged out starts the login screen, which started picks
        // out below.
        main.findViewById(R.id.fl_account).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // The agreement link opens its page.
        TextView privacy = login.findViewById(R.id.tv_privacy);
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(privacy);
        Intent page = started(AgreementActivity.class);
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, page).setup().get();
        assertEquals(app.getString(R.string.user_agreement), agreement.titleView.getText().toString());
        // getLastLoadedUrl reports what loadUrl received, so the page must load the url extra
        // unchanged.
        assertEquals(page.getStringExtra("url"), shadowOf(agreement.webView).getLastLoadedUrl());
        // The QR ticket is requested asynchronously; waiting until the server has issued one keeps
        // the scan from racing that request.
        waitFor(STEP, () -> server.account.lastTicket() != null);
        // Fetching this URL acts as the phone that scans the code and confirms as Ann; the ticket
        // ties the scan to this login screen.
        String scan = server.baseUrl() + StandInServer.API + "/account/app/scan?code=" + server.account.lastTicket() + "&user=Ann";
        try (InputStream in = new URL(scan).openStream()) {
            // Reading the body to the end means the server has answered the scan before the wait
            // begins.
            in.readAllBytes();
        }

        // Waiting on both the avatar and the face URL covers either one arriving first.
        waitFor(STEP, () -> avatar.getVisibility() == View.VISIBLE && AccountRepository.INSTANCE.getState().getValue().getFaceUrl() != null);
        assertEquals(View.GONE, loggedOut.getVisibility());
        // The server serves Ann's avatar under its own base URL, so the full URL can be predicted
        // exactly.
        assertEquals(server.baseUrl() + "/avatar/Ann.png", AccountRepository.INSTANCE.getState().getValue().getFaceUrl());

        main.findViewById(R.id.fl_account).performClick();
        // The controller is kept so the screen can be stopped and destroyed before the logout
        // answer arrives.
        ActivityController<LogoutActivity> logoutScreen = Robolectric.buildActivity(LogoutActivity.class, started(LogoutActivity.class)).setup();
        LogoutActivity logout = logoutScreen.get();
        logout.findViewById(R.id.btn_logout).performClick();
        // Closed before the answer comes, the screen shows no dialog for it.
        logoutScreen.pause().stop().destroy();
        // The logout still completes after its screen is gone, and the main screen's views update.
        waitFor(STEP, () -> loggedOut.getVisibility() == View.VISIBLE && avatar.getVisibility() == View.GONE);
        // One more idle runs whatever is still queued, so a dialog shown late would already be set
        // when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(logout.dialog);
        // With the token cleared, no user id can be read from it.
        assertNull(AccountManager.getInstance().getUserIdFromToken());
    }

    @Test
    public void emailCodeLoginRefusesAnEmptyEmail() {
        region(true);
        String domain = server.baseUrl() + StandInServer.API;
        // Array so the anonymous callback can set the flag.
        boolean[] ready = new boolean[1];
        // Initialisation is asynchronous; onFailure leaves ready false, so a failure shows up as
        // waitFor's timeout.
        AccountManager.getInstance().initWithCallback(app, "appKey",
                new AuthConfig.AuthConfigBuilder().setType(1).setAppKey(domain).setAppSecret(domain).build(),
                new AccountManager.AccountCallback() {
                    @Override public void onSuccess() { ready[0] = true; }
                    @Override public void onFailure(String errCode, String errMsg) { }
                });
        waitFor(STEP, () -> ready[0]);
        // Bob is registered before any code is requested for his address.
        server.account.addUser("Bob", "bob@mail.example");
        AccountManager.getInstance().loginEmail();
        // Taken straight from the queue, so loginEmail must have started the login screen by the
        // time it returns.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree_privacy)).setChecked(true);

        // The email field is still empty here, and the toast must carry the email hint.
        login.findViewById(R.id.btn_send_code).performClick();
        assertEquals(app.getString(R.string.email_hint), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_account)).setText("bob@mail.example");
        // With an address filled in, the request reaches the server, which records the code it
        // sends.
        login.findViewById(R.id.btn_send_code).performClick();
        // sentCode stays null until the server thread has handled the request.
        waitFor(STEP, () -> server.account.sentCode("bob@mail.example") != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.account.sentCode("bob@mail.example"));
        login.findViewById(R.id.btn_code_login).performClick();
        // Login completes asynchronously; isLoggedIn turning true is the signal to check the
        // token.
        waitFor(STEP, () -> AccountManager.getInstance().isLoggedIn());
        assertNotNull(AccountManager.getInstance().getToken());
    }
}
