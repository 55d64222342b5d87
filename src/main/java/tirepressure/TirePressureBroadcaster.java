/*
 * Sends one broadcast Intent carrying the fixed init action through the given Application; init
 * simply delegates to the private sender.
 */
package tirepressure;

import android.app.Application;
import android.content.Intent;

public class TirePressureBroadcaster {
    public static final String initAction = "com.quamedex.intent.action.TIRE_PRESSURE_INIT";

    public static void init(Application application) {
        sendInitBroadcast(application);
    }

    private static void sendInitBroadcast(Application application) {
        application.sendBroadcast(new Intent(initAction));
    }
}
