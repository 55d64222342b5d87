/*
 * Binds to the TW car info service over AIDL and turns its tire callbacks into updates of per-tire
 * TirePressureBean objects for the base data source. The constructor calls checkConnect. Once the
 * service is connected, checkConnect's ServiceConnection registers the callback adapter cb,
 * requests data and probes getTirePressure to decide supportTPMS. Pressure, temperature and
 * warning callbacks each map a wheel to an index (left front 0, left rear 1, right front 2, right
 * rear 3) and write into the bean from getTirePressureBean; only warning callbacks pass the bean
 * to notice. isConnecting and isConnected keep checkConnect from binding twice, and the binder
 * death handler clears them and calls checkConnect again.
 */
package com.quamedex.tpms.data.auto.tw;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quamedex.bases.utils.DFLog;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.data.BaseDataSource;
import com.quamedex.tpms.data.IOperate;
import com.quamedex.tpms.utils.TpmsHelper;
import com.tw.carinfoservice.CarServiceAidl;

/**
 * 监听TW车机服务上报的轮胎数据
 */
public class OriginalVehicleDataSource2Aidl extends BaseDataSource {

    /**
     * checkConnect returns early while either flag is true, so every failure, disconnect and death
     * path clears isConnecting to let a later call try again.
     */
    private boolean isConnecting = false;//是否正在连接
    private boolean isConnected = false;//是否连接成功
    /**
     * Holds the same proxy as the local manager in onServiceConnected; it is used here only to
     * unregister cb when the service disconnects.
     */
    private CarServiceAidl mCarServiceAidl = null;
    public static final String TAG = "TWAidl";
    private final Context application;

    public OriginalVehicleDataSource2Aidl(Context application, IOperate.DataConsumer dataConsumer) {
        super(dataConsumer);
        this.application = application;
        checkConnect();
    }

    /**
     * The connection that is bound or being bound; checkConnect reuses it when not null, and it is
     * cleared when bindService fails or when a dead or failed connection still owns it.
     */
    private ServiceConnection mConn = null;

    @Override
    public boolean neverDestroy() {
        return true;
    }

    /**
     * Stays null until getTirePressure returns an array of at least two values; then it is true
     * unless the first value is -1.
     */
    private Boolean supportTPMS = null;

    @Override
    public boolean isCheckReceiveData() {
        //未确认支持TPMS时需要检查是否收到数据
        return supportTPMS == null || !supportTPMS;
    }


    /**
     * This class has no command path to the TW service, so writes, tire matching, match timeouts,
     * cancelling and tire swaps do nothing here.
     */
    @Override
    public void writeData(byte[] data) {
    }

    @Override
    public void matchTire(int location) {
    }

    @Override
    protected void handleMatchOverTime(int location) {
    }

    @Override
    public void cancelMatchTire() {
    }

    @Override
    public void exchangeTireLocation(int locationA, int locationB) {
    }

    /**
     * Registered in onServiceConnected and unregistered on disconnect or on a failed connect; the
     * remote service calls these methods with values and unit strings.
     */
    private final CarServiceCallBackAdapter cb = new CarServiceCallBackAdapter() {
        @Override
        public void onLFTirePressure(float pressure, String type) {
            //左前
            setPressureData(0, pressure, type);
        }

        @Override
        public void onRFTirePressure(float pressure, String type) {
            //右前
            setPressureData(2, pressure, type);
        }

        @Override
        public void onLRTirePressure(float pressure, String type) {
            //左后
            setPressureData(1, pressure, type);
        }

        @Override
        public void onRRTirePressure(float pressure, String type) {
            //右后
            setPressureData(3, pressure, type);
        }

        @Override
        public void onLFTireWarning(int type, int mode) {
            sendTireData(0, type, mode);
        }

        @Override
        public void onRFTireWarning(int type, int mode) {
            sendTireData(2, type, mode);
        }

        @Override
        public void onLRTireWarning(int type, int mode) {
            sendTireData(1, type, mode);
        }

        @Override
        public void onRRTireWarning(int type, int mode) {
            sendTireData(3, type, mode);
        }

        @Override
        public void onLFTireTemp(int temp, String type) {
            setTempData(0, temp, type);
        }

        @Override
        public void onRFTireTemp(int temp, String type) {
            setTempData(2, temp, type);
        }

        @Override
        public void onLRTireTemp(int temp, String type) {
            setTempData(1, temp, type);
        }

        @Override
        public void onRRTireTemp(int temp, String type) {
            setTempData(3, temp, type);
        }
    };

    /**
     * 发送胎压预警消息
     */
    private void sendTireData(int location, int type, int mode) {
        TirePressureBean tire = getTirePressureBean(location);
        // Type 0 clears all three alarm flags; type 1 sets air leakage only for mode 6; type 3
        // sets weak signal for mode 1 or 3 and low battery for mode 2. A flag that is set stays
        // set until a type 0 report arrives.
        if (type == 0) {
            tire.setAirLeakage(false);
            tire.setSignal(false);
            tire.setBatLow(false);
        } else if (type == 1) {
            if (mode == 6) {//漏气
                tire.setAirLeakage(true);
            }
        } else if (type == 3) {
            if (mode == 1 || mode == 3) {//信号弱
                tire.setSignal(true);
            } else if (mode == 2) {//低电量
                tire.setBatLow(true);
            }
        }
        // Called for every warning report, including a type or mode that changed no flag.
        notice(tire);
    }

    /**
     * 设置胎压数据
     *
     * @param location 上报位置
     * @param pressure 压力数据
     * @param type     压力单位 bar kpa psi
     */
    private void setPressureData(int location, float pressure, String type) {
        // Units match case-insensitively; the reported unit is stored as given and the other two
        // are converted through TpmsHelper.
        if ("bar".equalsIgnoreCase(type)) {
            TirePressureBean tire = getTirePressureBean(location);
            tire.setBar(TpmsHelper.formatDouble(pressure));
            tire.setKpa(TpmsHelper.bar2kpa(pressure));
            tire.setPsi(TpmsHelper.bar2psi(pressure));
        } else if ("kpa".equalsIgnoreCase(type)) {
            TirePressureBean tire = getTirePressureBean(location);
            // The cast drops the fraction, so 230.7 kPa is stored as 230 and bar is derived from
            // 230, while psi is converted from the unrounded 230.7.
            tire.setKpa((int) pressure);
            tire.setBar(TpmsHelper.kpa2bar((int) pressure));
            tire.setPsi(TpmsHelper.kpa2psi(pressure));
        } else if ("psi".equalsIgnoreCase(type)) {
            TirePressureBean tire = getTirePressureBean(location);
            tire.setKpa(TpmsHelper.psi2kpa(pressure));
            tire.setBar(TpmsHelper.psi2bar(pressure));
            tire.setPsi(pressure);
        } else {
            // With an unknown unit the bean is not touched, so the tire keeps whatever pressure
            // values it had.
            DFLog.e(TAG, "未知压力单位:" + type);
        }
    }

    private void setTempData(int location, int temp, String type) {
        // The degree symbols are matched exactly, unlike the case-insensitive pressure units.
        if ("℃".equals(type)) {
            TirePressureBean tempBean = getTirePressureBean(location);
            tempBean.setTemperature_C(temp);
            tempBean.setTemperature_F(TpmsHelper.temp_c_2_f(temp));
        } else if ("℉".equals(type)) {
            TirePressureBean tempBean = getTirePressureBean(location);
            tempBean.setTemperature_C(TpmsHelper.temp_f_2_c((double) temp));
            tempBean.setTemperature_F((double) temp);
        } else {
            DFLog.e(TAG, "未知温度单位:" + type);
        }
    }

    private void checkConnect() {
        if (isConnecting || isConnected) {
            return;
        }
        DFLog.d(TAG, "Connect to tw carService");
        isConnecting = true;
        final ServiceConnection connection;
        // A connection that was never cleared is bound again instead of building a new
        // ServiceConnection.
        if (mConn != null) {
            connection = mConn;
        } else {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    DFLog.i(TAG, "onServiceConnected " + name);
                    CarServiceAidl manager = null;
                    try {
                        // On binder death the flags are reset and mConn is dropped and unbound only
                        // if it still refers to this connection, then a new bind is started at once.
                        service.linkToDeath(() -> {
                            DFLog.e(TAG, "onCarService binderDied");
                            isConnected = false;
                            isConnecting = false;
                            if (mConn == this) {
                                mConn = null;
                                try {
                                    application.unbindService(this);
                                } catch (Exception e) {
                                    DFLog.e(TAG, e, "unbind dead tw carService failed!");
                                }
                            }
                            checkConnect();
                        }, 0);
                        // The catch block clears mCarServiceAidl only if it still holds this
                        // proxy, so a newer connection's proxy is left alone.
                        manager = mCarServiceAidl = CarServiceAidl.Stub.asInterface(service);
                        DFLog.d(TAG, "carServiceAidl=" + manager);
                        manager.registerCarServiceCallBack(cb);
                        manager.requestData();
                        // The first entry being -1 makes supportTPMS false and any other value
                        // makes it true; a null array or one with fewer than two values leaves it
                        // unchanged.
                        float[] TPMS = manager.getTirePressure();
                        if (TPMS != null && TPMS.length > 1) {
                            supportTPMS = TPMS[0] != -1;
                        }
                        DFLog.d(TAG, "reqFlag:tiresFlag=" + supportTPMS);
                        // Reached only after registration and the probe succeeded; any exception
                        // before this leaves isConnected false.
                        isConnected = true;
                        isConnecting = false;
                    } catch (Exception e) {
                        DFLog.e(TAG, e, "onServiceConnected occur error!");
                        isConnected = false;
                        isConnecting = false;
                        // Unregistering, unbinding and clearing run only once the proxy was
                        // obtained, that is, after linkToDeath succeeded.
                        if (manager != null) {
                            try {
                                manager.unRegisterCarServiceCallBack(cb);
                            } catch (RemoteException e1) {
                                DFLog.e(TAG, e1, "onServiceConnected unRegisterCarServiceCallBack occur error!");
                            }
                            application.unbindService(this);
                            if (mCarServiceAidl == manager) {
                                mCarServiceAidl = null;
                            }
                            if (mConn == this) {
                                mConn = null;
                            }
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    DFLog.i(TAG, "onServiceDisconnected " + name);
                    // The callback is unregistered and the flags cleared, but mConn stays set and
                    // no new bind starts here; a later checkConnect binds the same connection
                    // again.
                    try {
                        if (mCarServiceAidl != null) {
                            //remove cb
                            mCarServiceAidl.unRegisterCarServiceCallBack(cb);
                        }
                    } catch (Exception e) {
                        DFLog.e(TAG, e, "unRegisterCarServiceCallBack failed!");
                    }
                    mCarServiceAidl = null;
                    isConnected = false;
                    isConnecting = false;
                }
            };
            mConn = connection;
        }
        try {
            // The intent carries the bind action and is limited to the service package, since
            // bindService needs an explicit target.
            boolean bind = application.bindService(new Intent("com.tw.carinfoservice.CarService.Bind").setPackage("com.tw.carinfoservice"), connection, Context.BIND_AUTO_CREATE);
            // A false result means nothing was bound, so the connection is dropped and the next
            // checkConnect builds a fresh one.
            if (!bind) {
                isConnecting = false;
                mConn = null;
            }
            DFLog.i(TAG, "bind to tw carService:" + bind);
        } catch (Exception e) {
            DFLog.e(TAG, e, "bind to tw carService failed!");
            isConnecting = false;
            mConn = null;
        }
    }
}
