/*
 * Runs one ad space end to end under Robolectric. The setup points the app's endpoints at the
 * shared StandInServer before each test. An ad that points at a PNG and a page is served, fetched
 * through AdManager, shown in a SingleAdLayout, clicked and closed. The test then relies on two
 * stores, in order: first the statistics files in the external cache, polled until they hold three
 * lines, then the server's ad record list, which is expected to grow once a fresh AdManager
 * instance is created.
 */
package com.quamedex.tpms.utils;

import static com.quamedex.tpms.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.quamedex.bases.ad.Advert;
import com.quamedex.bases.ad.AdvertisingSpace;
import com.quamedex.tpms.Fixtures;
import com.quamedex.tpms.R;
import com.quamedex.tpms.network.ApiEndpoints;
import com.quamedex.tpms.ui.SingleAdLayout;

import org.joor.Reflect;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import server.StandInServer;

/**
 * An ad space through the app's AdManager against the stand-in's ad part: the list is fetched, its
 * image loaded and shown in a SingleAdLayout; a click and a close are recorded and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private StandInServer server;

    @Before
    public void pointAppAtStandIn() throws Exception {
        server = StandInServer.shared();
        Fixtures.pointAppAt(server);
        // Guards the precondition of every later call: the ad URL must start with the server's
        // base URL.
        assertTrue(ApiEndpoints.INSTANCE.getAdvUrl().startsWith(server.baseUrl()));
    }

    /**
     * Builds one ad entry in the shape the server serves, with every value a string, weight and
     * skip included. asId ties the ad to the requested space, content carries the image URL,
     * interactiveUrl is the page a click opens, and name repeats adId.
     */
    private JsonObject ad(String asId, String adId, String image, String page) {
        JsonObject ad = new JsonObject();
        ad.addProperty("asId", asId);
        ad.addProperty("adId", adId);
        ad.addProperty("weight", "1");
        ad.addProperty("skip", "0");
        ad.addProperty("interactiveMode", "h5");
        ad.addProperty("type", "default");
        ad.addProperty("content", image);
        ad.addProperty("interactiveUrl", page);
        ad.addProperty("updTime", "20240101000000");
        ad.addProperty("name", adId);
        ad.addProperty("closeStt", "1");
        ad.addProperty("startTime", "");
        ad.addProperty("endTime", "");
        ad.addProperty("describe", "");
        return ad;
    }

    /**
     * Encodes an 8×4 RGB PNG in memory, so the app has a real image to decode into the drawable
     * that is checked after loading.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void spaceIsFetchedShownClickedAndClosed() throws Exception {
        // putFile returns the URL the image is served at, and that URL becomes the ad's content.
        String image = server.adUpgrade.putFile("/ad/img/banner.png", "image/png", png());
        String page = server.baseUrl() + "/ad/page";
        server.adUpgrade.putAd(ad("tpms_main", "ad-1", image, page));

        AtomicReference<AdvertisingSpace> loaded = new AtomicReference<>();
        // The callback may arrive on another thread, so the space goes through an AtomicReference
        // that the test polls.
        AdManager.getInstance().requestAd("tpms_main", loaded::set);
        waitFor(() -> loaded.get() != null);
        Advert advert = loaded.get().getAdverts().get(0);
        assertEquals("ad-1", advert.getAdId());
        assertNotNull(advert.getDrawable());

        // The layout puts the ad's image in its first child, so a drawable there shows the loaded
        // image reached the view.
        SingleAdLayout layout = new SingleAdLayout(RuntimeEnvironment.getApplication(), true, advert, null);
        assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
        layout.performClick();
        // getNextStartedActivity pops the intent the click started; its data must be the ad's
        // interactiveUrl.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page, opened.getDataString());
        layout.findViewById(R.id.iv_close).performClick();

        // The records are written to the statistics file; the next start uploads them.
        int before = server.adUpgrade.adRecords().size();
        // The three actions so far (show, click, close) are expected to leave three non-empty
        // lines in the files under ad/statistics in the external cache.
        File records = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "ad/statistics");
        waitFor(() -> lineCount(records) >= 3);
        // Clearing the private static instance field through jOOR makes the next getInstance build
        // a new manager, as an app start would, and that manager uploads the stored records.
        Reflect.onClass(AdManager.class).set("instance", null);
        AdManager.getInstance();
        // The count before was taken ahead of the restart, so on the shared server this waits for
        // three new records only.
        waitFor(() -> server.adUpgrade.adRecords().size() >= before + 3);
        StringBuilder touches = new StringBuilder();
        // Only the records added by this test are checked: each must belong to ad-1, and those
        // with a non-null touch are joined in order.
        for (JsonObject record : server.adUpgrade.adRecords().subList(before, server.adUpgrade.adRecords().size())) {
            assertEquals("ad-1", record.get("adId").getAsString());
            if (record.has("touch") && !record.get("touch").isJsonNull()) touches.append(record.get("touch").getAsString()).append(' ');
        }
        // Of the three records, exactly two carry a touch, "00" then "02"; the third has none or a
        // JSON null.
        assertEquals("00 02 ", touches.toString());
    }

    /**
     * Counts non-empty lines across all files in the directory. A missing directory (listFiles
     * gives null) or an unreadable file yields 0, so waitFor keeps polling rather than throwing.
     */
    private static int lineCount(File dir) {
        int lines = 0;
        File[] files = dir.listFiles();
        if (files == null) return 0;
        for (File file : files) {
            try {
                lines += java.nio.file.Files.readAllLines(file.toPath()).stream().filter(l -> !l.isEmpty()).count();
            } catch (Exception e) {
                return 0;
            }
        }
        return lines;
    }
}
