// Stand-in for the head unit's car-info service (com.tw.carinfoservice, a system app in no registry): keeps the tyre values the car reports and calls the registered callbacks.
package com.tw.carinfoservice;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.Arrays;

/**
 * The binder a bind to com.tw.carinfoservice.CarService.Bind returns. Wheels 0 LF, 1 RF, 2 LR,
 * 3 RR (the order of getTirePressure). {@link #reportTire} is what the car reports.
 */
public class CarInfoStandIn extends CarServiceAidl.Stub {
    private final RemoteCallbackList<CarServiceCallBack> callbacks = new RemoteCallbackList<>();
    private final float[] pressures = {-1, -1, -1, -1};
    private final String[] pressureUnits = new String[4];
    private final int[] temperatures = new int[4];
    private final String[] temperatureUnits = new String[4];
    private final int[] warningTypes = new int[4];
    private final int[] warningValues = new int[4];

    @Override
    public void registerCarServiceCallBack(CarServiceCallBack callback) {
        callbacks.register(callback);
    }

    @Override
    public void unRegisterCarServiceCallBack(CarServiceCallBack callback) {
        callbacks.unregister(callback);
    }

    @Override
    public void requestData() {
        for (int wheel = 0; wheel < 4; wheel++) {
            if (pressures[wheel] != -1) {
                send(wheel);
            }
        }
    }

    @Override
    public float[] getTirePressure() {
        return Arrays.copyOf(pressures, pressures.length);
    }

    public void reportTire(int wheel, float pressure, String pressureUnit, int temperature, String temperatureUnit,
                           int warningType, int warningValue) {
        pressures[wheel] = pressure;
        pressureUnits[wheel] = pressureUnit;
        temperatures[wheel] = temperature;
        temperatureUnits[wheel] = temperatureUnit;
        warningTypes[wheel] = warningType;
        warningValues[wheel] = warningValue;
        send(wheel);
    }

    private synchronized void send(int wheel) {
        int n = callbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            CarServiceCallBack cb = callbacks.getBroadcastItem(i);
            try {
                switch (wheel) {
                    case 0:
                        cb.onLFTirePressure(pressures[0], pressureUnits[0]);
                        cb.onLFTireTemp(temperatures[0], temperatureUnits[0]);
                        cb.onLFTireWarning(warningTypes[0], warningValues[0]);
                        break;
                    case 1:
                        cb.onRFTirePressure(pressures[1], pressureUnits[1]);
                        cb.onRFTireTemp(temperatures[1], temperatureUnits[1]);
                        cb.onRFTireWarning(warningTypes[1], warningValues[1]);
                        break;
                    case 2:
                        cb.onLRTirePressure(pressures[2], pressureUnits[2]);
                        cb.onLRTireTemp(temperatures[2], temperatureUnits[2]);
                        cb.onLRTireWarning(warningTypes[2], warningValues[2]);
                        break;
                    default:
                        cb.onRRTirePressure(pressures[3], pressureUnits[3]);
                        cb.onRRTireTemp(temperatures[3], temperatureUnits[3]);
                        cb.onRRTireWarning(warningTypes[3], warningValues[3]);
                        break;
                }
            } catch (RemoteException ignored) {
            }
        }
        callbacks.finishBroadcast();
    }
}
