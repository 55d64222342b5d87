/*
 * Tests the app's upgrade check under Robolectric against the shared StandInServer's upgrade part,
 * and the file downloader on its own. Each test first points the app's endpoints at the server and
 * builds a plain Activity, whose external cache dir is where downloads are looked for. A newer
 * published build must raise a dialog whose update button downloads the package, starts an install
 * intent through the app's FileProvider and reports to the server. A build equal to the one the
 * app queries with must produce a query but no dialog. A response sent without a length must still
 * be saved whole.
 */
package com.quamedex.tpms.utils;

import static com.quamedex.tpms.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.quamedex.bases.net.download.Downloader;
import com.quamedex.bases.net.download.FileDownloader;
import com.quamedex.tpms.Fixtures;
import com.quamedex.tpms.R;
import com.quamedex.tpms.network.ApiEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import com.sun.net.httpserver.HttpServer;

import server.StandInServer;

/**
 * The upgrade check of the settings screen (UpgradeHelper, bases/upgrade) against the stand-in's
 * upgrade part, reached through the app's URL table (settings file on external storage).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {
    /**
     * Name the builds are published under; a report's appId is this name joined to the version
     * code.
     */
    private static final String STRATEGY = "QuameDexTPMS-TW";
    private StandInServer server;
    private Activity activity;

    @Before
    public void pointAppAtStandIn() throws Exception {
        server = StandInServer.shared();
        Fixtures.pointAppAt(server);
        assertTrue(ApiEndpoints.INSTANCE.getUpgradeInfoUrl().startsWith(server.baseUrl()));
        // A started Activity supplies the external cache dir where the saved packages are checked.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newerVersionShowsDialogDownloadsAndInstalls() throws Exception {
        byte[] apk = "stand-in apk 93".getBytes("UTF-8");
        // Version code 93 with name 5.9.1, one above the 92 that the app sends as flag in the
        // no-dialog test.
        server.adUpgrade.publish(STRATEGY, 93, "5.9.1", apk, false);
        // Reports already on the shared server; only those added after this index belong to this
        // test.
        int reports = server.adUpgrade.upgradeReports().size();

        UpgradeHelper.startUpgradeSession(true, null);
        // Waits until the latest dialog has an update button, not just until any dialog exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_update).performClick();

        // peek leaves the intent in place, so the next line can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI under the app's FileProvider authority, not
        // as a file path.
        assertEquals("com.quamedex.tpms.FileProvider", install.getData().getAuthority());
        // Saved as <package>_<versionName>.apk in the external cache; a length equal to the
        // published bytes shows the whole body was written.
        File saved = new File(activity.getExternalCacheDir(), activity.getPackageName() + "_5.9.1.apk");
        assertEquals(apk.length, saved.length());
        waitFor(() -> server.adUpgrade.upgradeReports().size() > reports);
        // The first new report names the build as strategy and version code joined by a dash, here
        // QuameDexTPMS-TW-93.
        assertEquals(STRATEGY + "-93", server.adUpgrade.upgradeReports().get(reports).get("appId").getAsString());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // Publishes code 92, the same value the app sends as flag in its query (asserted below).
        server.adUpgrade.publish(STRATEGY, 92, "5.9.0", new byte[]{1}, false);
        int checks = server.adUpgrade.upgradeQueries().size();

        UpgradeHelper.startUpgradeSession(false, null);
        waitFor(() -> server.adUpgrade.upgradeQueries().size() > checks);
        assertTrue(server.adUpgrade.upgradeQueries().get(checks).contains("flag=92"));
        // When nothing should happen there is no event to wait for, so the main looper is idled 20
        // times over about 400 ms to give any dialog the chance to appear before asserting none
        // did.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Robolectric resets shown dialogs between tests, so null means this check showed none.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A package sent without Content-Length (chunked transfer) is still saved. */
    @Test
    public void packageSentWithoutLengthIsSaved() throws Exception {
        byte[] apk = "stand-in apk 94".getBytes("UTF-8");
        // Uses a loopback server on a free port (0 lets the OS choose) instead of StandInServer,
        // so the test controls the response headers.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/apk/chunked.apk", exchange -> {
            // A length of 0 makes the JDK server use chunked transfer, so no Content-Length header
            // is sent.
            exchange.sendResponseHeaders(200, 0);
            // Closing the body stream ends the chunked response.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        http.start();
        try {
            File saved = new File(activity.getExternalCacheDir(), "chunked.apk");
            AtomicReference<File> done = new AtomicReference<>();
            FileDownloader downloader = new FileDownloader();
            // Only onComplete is used; an error is ignored and leaves done null.
            downloader.setListener(new Downloader.DownloadListener() {
                @Override public void onStart() {}
                @Override public void onCancel() {}
                @Override public void onProgress(long downloadedLength, long totalLength) {}
                @Override public void onComplete(File downloadedFile) { done.set(downloadedFile); }
                @Override public void onError(Throwable cause) {}
            });
            downloader.download("http://127.0.0.1:" + http.getAddress().getPort() + "/apk/chunked.apk", saved);
            waitFor(() -> done.get() != null);
            // An equal length shows the body was saved whole even though no length was declared.
            assertEquals(apk.length, saved.length());
        } finally {
            // stop(0) shuts the server at once, also when an assertion has failed.
            http.stop(0);
        }
    }
}
