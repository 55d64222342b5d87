/*
 * Links a presenter to the TPMS data service. Construction binds to TPMSService, and once the
 * service connects, the model registers a listener that receives readings for each tire. Each
 * reading is posted through a main-looper handler to the presenter. Tires reporting lost signal
 * are tracked by location so that a reminder is shown once and hidden when all of them recover.
 * destroy() reports the listener's identity to the service, unbinds, and drops every reference.
 */
package com.quamedex.tpms.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.collection.SparseArrayCompat;

import tirepressure2.TirePressureCallbacks;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.IOperate;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.TpmsListener;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.bean.VehicleInfo;
import com.quamedex.tpms.presenter.TPMSPresenter;
import com.quamedex.tpms.service.TPMSService;
import com.quamedex.tpms.service.TpmsListenerAdapter;
import com.quamedex.tpms.utils.LocalBroadcastHelper;
import com.quamedex.messenger.SharedPrefs;

public class TpmsModel implements TirePressureCallbacks.TirePressureEmptyListener {
    private static final String TAG = "TPMSModel";

    /**
     * The what code for messages that carry a TirePressureBean to the presenter.
     */
    private final static int MSG_TIRE_DATA = 1;
    private IOperate tpmsService; //TPMS数据服务
    private TPMSPresenter presenter;
    private Handler handler;

    /**
     * Tires currently reporting lost signal, keyed by tire location. It is created on the first
     * loss.
     */
    private SparseArrayCompat<TirePressureBean> tireList;

    /**
     * The presenter is set later through setPresenter; the handler drops readings that arrive
     * before that.
     */
    public TpmsModel() {
        initService();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.info(TAG, "TPMSModel -- onServiceConnected ---------- " + name);
            // The listener is registered only when a proxy is obtained; if registration throws,
            // the error is logged and the connection stays in use.
            tpmsService = IOperate.Stub.asInterface(service);
            if (tpmsService != null) {
                try {
                    tpmsService.registerDataCallback(listener);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, e, "onServiceConnected setOnTPMSListener2");
                }
            }

            // This broadcast is sent on every connection, whether or not registration succeeded.
            LocalBroadcastHelper.getInstance().sendBroadcast(new Intent("tpms.intent.action.REQUEST_DATA_SOURCE"));

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private final TpmsListener.Stub listener = new TpmsListenerAdapter() {
        @Override
        public String getVersion() throws RemoteException {
            // This identity string is sent as the identity extra when binding and is passed to
            // setDeviceId in destroy.
            return TPMSApplication.getAppContext().getPackageName() + "_TPMSModel";
        }

        @Override
        public void onModeChanged(int unit) throws RemoteException {

        }

        @Override
        public void onErrorChanged(int unit) throws RemoteException {

        }

        @Override
        public void onVehicleInfo(VehicleInfo data) throws RemoteException {
            LogUtils.debug(TAG, "onVehicleInfoChanged:" + data.getLocalizedName());
        }

        @Override
        public void onIdChanged(int num) throws RemoteException {
            LogUtils.debug(TAG, "onTireNumbersChanged:" + num);
        }

        @Override
        public void onVehicleTireInfo(VehicleInfo car, TirePressureBean bean) throws RemoteException {
            // Readings go through the main-looper handler so that the presenter is called on the
            // main thread. After destroy sets handler to null, readings are no longer forwarded.
            if(null != handler) {
                Message message = handler.obtainMessage();
                message.what = MSG_TIRE_DATA;
                message.obj = bean;
                handler.sendMessage(message);
            }

            if (bean.isSignalLost()) {//信号丢失，记录一下
                if(null==tireList){
                    tireList=new SparseArrayCompat<>(4);
                }
                // put replaces any earlier entry for the same location, so repeated loss reports
                // for one tire keep a single entry.
                tireList.put(bean.getLocTireValue(),bean);
                final Handler mainHandler = handler;
                // The preference flag is cleared right after the reminder is posted, so the
                // reminder appears at most once until the flag is set to true again elsewhere.
                if (null != mainHandler && SharedPrefs.getBoolean2(TPMSApplication.getAppContext(), "can_show_signal_lose_reminder")) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.controlSignalLoseReminder(true);
                        }
                    });
                    SharedPrefs.putBoolean(TPMSApplication.getAppContext(), "can_show_signal_lose_reminder",false);
                }
            } else {
                // For example, tires 1 and 3 lose signal, giving {1, 3}. A normal reading for 1
                // leaves {3} and the reminder stays. A normal reading for 3 empties the map, and
                // the reminder is hidden.
                if(null!=tireList&&!tireList.isEmpty()){
                    tireList.remove(bean.getLocTireValue());
                    final Handler mainHandler = handler;
                    if(tireList.isEmpty() && null != mainHandler){
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                presenter.controlSignalLoseReminder(false);
                            }
                        });
                    }
                }
            }
        }
    };

    private void initService() {
        Intent service = new Intent(TPMSApplication.getAppContext(), TPMSService.class);
        try {
            service.putExtra("identity", listener.getVersion());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        TPMSApplication.getAppContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        // The handler runs on the main looper, so onTirePressure always reaches the presenter on
        // the main thread, whichever thread the binder callback came from.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_TIRE_DATA && presenter != null) {
                    presenter.onTirePressure((TirePressureBean) msg.obj);
                }
            }
        };
    }

    public void setPresenter(TPMSPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Must be the last call on this model and made only once, because afterwards handler and
     * serviceConnection are null.
     */
    public void destroy() {
        if (tpmsService != null) {
            try {
                tpmsService.setDeviceId(listener.getVersion());
            } catch (RemoteException e) {
                LogUtils.error(TAG, e, "onDestory");
            }
        }
        TPMSApplication.getAppContext().unbindService(serviceConnection);
        // Removes queued tire messages and posted reminder runnables before handler is cleared, so
        // none of them reach the presenter after destroy.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        tpmsService = null;
        presenter = null;
        serviceConnection = null;
        LogUtils.info(TAG, "M 层 销毁");
    }

}
