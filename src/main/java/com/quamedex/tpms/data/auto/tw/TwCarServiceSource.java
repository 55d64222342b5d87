/*
 * Turns tire readings pushed by an external car info service over an AIDL binder into per-tire
 * beans held by the base source. The constructor starts binding at once. Once connected, the
 * service gets a callback, a data request and a first pressure read that sets tiresFlag. Each
 * callback method maps one wheel to a fixed index (LF 0, LR 1, RF 2, RR 3) and passes its reading
 * to a unit-aware update method. The binding and connected flags prevent duplicate binds, binder
 * death unbinds and reconnects, and tire matching, swapping and writing do nothing here.
 */
package com.quamedex.tpms.data.auto.tw;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.Protocol;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.data.BaseDataSource;
import com.quamedex.tpms.data.TireDataController;
import com.quamedex.tpms.utils.TpmsHelper;
import com.tw.carinfoservice.CarServiceAidl;

/**
 * Tire data source fed by the TW car info service over AIDL.
 */
public class TwCarServiceSource extends BaseDataSource {

    public static final String TAG = "TWAidl";

    public TwCarServiceSource(Context context, TireDataController.DataProducerAware dataConsumer) {
        super(dataConsumer);
        this.context = context;
        // Binding starts from the constructor. The callback field is already set here because
        // instance initializers run right after super(...) returns, before this body.
        connect();
    }

    @Override
    public boolean neverDestroy() {
        return true;
    }

    @Override
    public boolean isCheckReceiveData() {
        // Stays true while tiresFlag is null or false. It turns false only after the first read on
        // connect shows a first pressure other than -1.
        return tiresFlag == null || !tiresFlag;
    }

    /**
     * binding is true from the bind request until the connection succeeds, fails or dies.
     * connected is true only after setup in onServiceConnected has finished. connect() does
     * nothing while either flag is set.
     */
    private boolean binding = false;
    private boolean connected = false;
    private CarServiceAidl carServiceAidl = null;
    private ServiceConnection serviceConnection = null;
    private final Context context;
    /**
     * Null until onServiceConnected reads a pressure array with at least two entries.
     */
    private Boolean tiresFlag = null;
    private final TwCarServiceCallback carServiceCallback = new TwCarServiceCallback() {
        @Override
        public void onLFTirePressure(float mLFTirePres, @Nullable String mUnit) {
           updatePressure(0, mLFTirePres, mUnit);
        }

        @Override
        public void onLFTireTemp(int mTireTemp, @Nullable String mUnit) {
            updateTemperature(0, mTireTemp, mUnit);
        }

        @Override
        public void onLFTireWarning(int mTireWarningType, int mTireWarningValue) {
            updateWarning(0, mTireWarningType, mTireWarningValue);
        }

        @Override
        public void onRFTirePressure(float mRFTirePres, @Nullable String mUnit) {
            updatePressure(2, mRFTirePres, mUnit);
        }

        @Override
        public void onRFTireTemp(int mTireTemp, @Nullable String mUnit) {
            updateTemperature(2, mTireTemp, mUnit);
        }

        @Override
        public void onRFTireWarning(int mTireWarningType, int mTireWarningValue) {
            updateWarning(2, mTireWarningType, mTireWarningValue);
        }

        @Override
        public void onRRTirePressure(float mRRTirePres, @Nullable String mUnit) {
            updatePressure(3, mRRTirePres, mUnit);
        }

        @Override
        public void onRRTireTemp(int mTireTemp, @Nullable String mUnit) {
            updateTemperature(3, mTireTemp, mUnit);
        }

        @Override
        public void onRRTireWarning(int mTireWarningType, int mTireWarningValue) {
            updateWarning(3, mTireWarningType, mTireWarningValue);
        }

        @Override
        public void onLRTirePressure(float mLRTirePres, @Nullable String mUnit) {
            updatePressure(1, mLRTirePres, mUnit);
        }

        @Override
        public void onLRTireTemp(int mTireTemp, @Nullable String mUnit) {
            updateTemperature(1, mTireTemp, mUnit);
        }

        @Override
        public void onLRTireWarning(int mTireWarningType, int mTireWarningValue) {
            updateWarning(1, mTireWarningType, mTireWarningValue);
        }
    };

    private void connect() {
        if (!binding && !connected) {
            LogUtils.debug(TAG, "Connect to tw carService");
            binding = true;
            // A held ServiceConnection is reused, and a new one is built only when the field is
            // null. The bind failure paths and binder death arrange this by clearing the field.
            ServiceConnection sc = serviceConnection;
            if (sc == null) {
                sc = serviceConnection = new ServiceConnection() {

                    // Resets both flags first so that the connect() call at the end passes its
                    // guard. Because the field was cleared, connect() then builds a new connection
                    // and binds again.
                    private void onBinderDied() {
                        LogUtils.error(TAG, "onCarService binderDied");
                        connected = false;
                        binding = false;
                        if (serviceConnection == this) {
                            serviceConnection = null;
                            context.unbindService(this);
                        }
                        connect();
                    }

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        LogUtils.info(TAG, "onServiceConnected " + name);
                        CarServiceAidl carService = null;
                        try {
                            // Linked before the remote calls so that a death during them still
                            // triggers a reconnect.
                            service.linkToDeath(this::onBinderDied, 0);
                            carService = CarServiceAidl.Stub.asInterface(service);
                            // Stored before any remote call so the catch block can unregister and
                            // clear it.
                            carServiceAidl = carService;
                            LogUtils.debug(TAG, "carServiceAidl=" + carService);
                            carService.registerCarServiceCallBack(carServiceCallback);
                            carService.requestData();
                            float[] flo = carService.getTirePressure();
                            // Example: {-1, -1, -1, -1} gives tiresFlag false and {2.3, 2.4, 2.3,
                            // 2.5} gives true. A null or one-element array leaves the flag as it
                            // was.
                            if (flo != null && flo.length > 1) {
                                tiresFlag = flo[0] != -1;
                            }
                            LogUtils.debug(TAG, "reqFlag:tiresFlag=" + tiresFlag);
                            connected = true;
                            binding = false;
                        } catch (Exception e) {
                            LogUtils.error(TAG, e, "onServiceConnected occur error!");
                            connected = false;
                            binding = false;
                            // The callback is unregistered only if the interface was obtained
                            // before the failure; the binding is always released.
                            if (carService != null) {
                                try {
                                    carService.unRegisterCarServiceCallBack(carServiceCallback);
                                } catch (RemoteException ex) {
                                    LogUtils.error(TAG, ex, "onServiceConnected unRegisterCarServiceCallBack occur error!");
                                }
                                // Cleared only if the shared field still holds the interface from
                                // this attempt.
                                if (carServiceAidl == carService) {
                                    carServiceAidl = null;
                                }
                            }
                            if (serviceConnection == this) {
                                serviceConnection = null;
                            }
                            context.unbindService(this);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        LogUtils.info(TAG, "onServiceDisconnected " + name);
                        try {
                            if (carServiceAidl != null) {
                                carServiceAidl.unRegisterCarServiceCallBack(carServiceCallback);
                                carServiceAidl = null;
                            }
                        } catch (Exception e) {
                            LogUtils.error(TAG,e,"unRegisterCarServiceCallBack failed!");
                        }
                        connected = false;
                        binding = false;
                    }
                };
                serviceConnection = sc;
            }
            try {
                Intent service = new Intent("com.tw.carinfoservice.CarService.Bind").setPackage("com.tw.carinfoservice");
                boolean bind = context.bindService(service, sc, Context.BIND_AUTO_CREATE);
                // On false, the flag and the connection are cleared so that a later connect()
                // starts over with a new ServiceConnection.
                if (!bind) {
                    binding = false;
                    serviceConnection=null;
                }
                LogUtils.info(TAG, "bind to tw carService:" + bind);
            } catch (Exception e) {
                // bindService can throw, for example SecurityException when the caller lacks
                // permission. That case is handled like a false result.
                LogUtils.error(TAG, e, "bind to tw carService failed!");
                binding = false;
                serviceConnection = null;
            }
        }
    }

    /**
     * Type 0 clears air leakage, signal loss and low battery. Type 1 with value 6 sets air
     * leakage. Type 3 with value 1 or 3 sets signal loss, and with value 2 sets low battery. Other
     * codes change nothing. Because only type 0 clears flags, type 3 value 2 followed by type 1
     * value 6 leaves both battery and leakage set.
     */
    private void updateWarning(int loc, int tireWarningType, int tireWarningValue) {
        TirePressureBean data = getTirePressureBean(loc);
        if (tireWarningType == 0) {
            data.setAirLeakage(false);
            data.setSignalLost(false);
            data.setBatLow(false);
        } else if (tireWarningType == 1) {
            if (tireWarningValue == 6) {
                data.setAirLeakage(true);
            }
        } else if (tireWarningType == 3) {
            if (tireWarningValue == 1 || tireWarningValue == 3) {
                data.setSignalLost(true);
            } else if (tireWarningValue == 2) {
                data.setBatLow(true);
            }
        }
        // The bean is handed on for every warning, even when no flag changed.
        notice(data, Protocol.OrgVehicleTwAidl.INSTANCE);
    }

    /**
     * Stores the reading in all three units through TpmsHelper without calling notice. The unit is
     * matched case-insensitively. An unknown or null unit is logged, and the bean is neither
     * fetched nor changed.
     */
    private void updatePressure(final int loc, final float pressure, final @Nullable String unit) {
        if ("bar".equalsIgnoreCase(unit)) {
            TirePressureBean data = getTirePressureBean(loc);
            data.setBar(TpmsHelper.roundToOneDecimal(pressure));
            data.setKpa(TpmsHelper.barToKpaInt(pressure));
            data.setPsi(TpmsHelper.barToPsi(pressure));
        } else if ("kpa".equalsIgnoreCase(unit)) {
            TirePressureBean data = getTirePressureBean(loc);
            // The cast truncates, so 235.7 kPa is stored as 235 and bar is derived from 235.
            data.setKpa((int) pressure);
            data.setBar(TpmsHelper.kpaToBar((int) pressure));
            data.setPsi(TpmsHelper.kpaToPsi(pressure));
        } else if ("psi".equalsIgnoreCase(unit)) {
            TirePressureBean data = getTirePressureBean(loc);
            data.setKpa(TpmsHelper.psiToKpa(pressure));
            data.setBar(TpmsHelper.psiToBar(pressure));
            data.setPsi(pressure);
        } else {
            LogUtils.error(TAG, "未知压力单位:" + unit);
        }
    }

    private void updateTemperature(final int loc, final int temperature, final @Nullable String unit) {
        // Matches only the single characters U+2103 and U+2109 exactly. A two-character form such
        // as "°C" falls through to the error log.
        if ("\u2103".equals(unit)) {
            TirePressureBean data = getTirePressureBean(loc);
            data.setTemperatureC(temperature);
            data.setTemperatureF(TpmsHelper.celsiusToFahrenheit(temperature));
        } else if ("\u2109".equals(unit)) {
            TirePressureBean data = getTirePressureBean(loc);
            data.setTemperatureC(TpmsHelper.fahrenheitToCelsius(temperature));
            data.setTemperatureF(temperature);
        } else {
            LogUtils.error(TAG, "未知温度单位:" + unit);
        }
    }

    /**
     * Matching, swapping, cancelling and writing are empty here; this source only receives
     * readings from the service callback.
     */
    @Override
    protected void handleMatchOverTime(int tire) {
    }

    @Override
    public void matchTire(int tire) {

    }

    @Override
    public void exchangeTireLocation(final int tire1, final int tire2) {

    }

    @Override
    public void cancelMatchTire() {

    }

    @Override
    public @NonNull DataSource getDataSourceType() {
        return DataSource.OriginalVehicleTwAidl.INSTANCE;
    }

    @Override
    public void writeData(byte[] data) {

    }
}
