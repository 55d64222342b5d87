/*
 * Feeds low-pressure and leak readings to PushMessageService and checks where the warning ends up.
 * When overlays are allowed, it must appear as one MessagePushWindowView banner among the
 * WindowManager's views. When the voice packages are installed, it must go as one message to a
 * bound VoiceMessageService. Sending the same low reading twice checks that a repeat gives no
 * second warning. Each test calls destroy() on the service it made.
 */
package com.quamedex.tpms.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quamedex.aios.voice.VoiceMessageService;
import com.quamedex.tpms.R;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.config.UserSettings;
import com.quamedex.tpms.ui.view.MessagePushWindowView;
import com.quamedex.tpms.utils.TpmsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushWarningTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** 150 kPa at the first tyre, below the default low limit (1.8 bar). */
    private static TirePressureBean lowReading() {
        TirePressureBean bean = new TirePressureBean();
        bean.setLocTireValue(0);
        bean.setKpa(150);
        bean.setBar(1.5);
        // The low flag comes from the app's own settings rather than being set by hand, so the
        // reading counts as low only if the configured limit is really above 1.5 bar.
        bean.setLowPressure(TpmsHelper.isLowPressure(bean, UserSettings.getInstance()));
        return bean;
    }

    /** Checks that the overlay shows exactly one warning banner and returns its text. */
    private String theOneOverlayBannerText() {
        List<View> banners = new ArrayList<>();
        WindowManager windowManager = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windowManager)).getViews()) {
            if (view instanceof MessagePushWindowView) banners.add(view);
        }
        // One banner, not two: the second identical reading must not add a window.
        assertEquals(1, banners.size());
        return ((TextView) banners.get(0).findViewById(R.id.tv_message_view_content)).getText().toString();
    }

    @Test
    public void lowPressureGoesOnceToTheOverlayWithoutTheVoiceApp() {
        // Makes Settings.canDrawOverlays report true, so the overlay path is open.
        ShadowSettings.setCanDrawOverlays(true);
        PushMessageService warnings = new PushMessageService();
        warnings.onTirePressureData(lowReading());
        warnings.onTirePressureData(lowReading());
        // Runs the work posted to the main looper before the window list is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected text is built from the same string resource and tyre name, so the check
        // holds in any locale.
        assertEquals(app.getString(R.string.tpms_warning_low_pressure, lowReading().getLocalizedTireName()),
                theOneOverlayBannerText());
        warnings.destroy();
    }

    @Test
    public void leakSoonAfterBootGoesToTheOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        TirePressureBean leak = lowReading();
        // The reading is still low as well, yet the expected text is the leak string, so the leak
        // decides the banner.
        leak.setAirLeakage(true);
        PushMessageService warnings = new PushMessageService();
        warnings.onTirePressureData(leak);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.tpms_warning_leakage, leak.getLocalizedTireName()),
                theOneOverlayBannerText());
        warnings.destroy();
    }

    @Test
    public void lowPressureGoesOnceToTheVoiceAssistantWhenInstalled() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Both packages are installed, but only the component under com.aispeech.aios is
        // registered with the message_service action and answers a bind.
        for (String name : new String[]{"com.quamedex.aios.voice", "com.aispeech.aios"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            packages.installPackage(info);
        }
        ComponentName voice = new ComponentName("com.aispeech.aios", VoiceMessageService.class.getName());
        packages.addServiceIfNotPresent(voice);
        packages.addIntentFilterForService(voice, new IntentFilter("com.aispeech.aios.adapter.message_service"));
        VoiceMessageService service = Robolectric.setupService(VoiceMessageService.class);
        // A bind to that component gets the real VoiceMessageService binder, so messages land in
        // its static received list.
        shadowOf(app).setComponentNameAndServiceForBindService(voice, service.onBind(null));
        // received is static and outlives a single test, so it is cleared before counting.
        VoiceMessageService.received.clear();

        PushMessageService warnings = new PushMessageService();
        // Idled before the readings so that any connection started by the constructor is delivered
        // before the warnings are sent.
        shadowOf(Looper.getMainLooper()).idle();
        warnings.onTirePressureData(lowReading());
        warnings.onTirePressureData(lowReading());

        assertEquals(1, VoiceMessageService.received.size());
        // tire_lowPressure is the message type the voice side receives for a low reading.
        assertEquals("tire_lowPressure", VoiceMessageService.received.get(0).getMessageTypeName());
        warnings.destroy();
    }
}
