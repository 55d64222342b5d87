/*
 * Initialization sends one broadcast, with the TIRE_PRESSURE_INIT action and no extras, through
 * the given Application; init only forwards to sendTirePressureInit.
 */
package cn.mellator.tirepressure_sdk;

import android.app.Application;
import android.content.Intent;

/**
 * 初始化tire pressure
 */
public class TirePressureInit {
    public static final String TIRE_PRESSURE_INIT = "com.quamedex.intent.action.TIRE_PRESSURE_INIT";

    public TirePressureInit() {
    }

    public static void init(Application app) {
        sendTirePressureInit(app);
    }

    private static void sendTirePressureInit(Application app) {
        Intent intent = new Intent(TIRE_PRESSURE_INIT);
        app.sendBroadcast(intent);
    }
}
