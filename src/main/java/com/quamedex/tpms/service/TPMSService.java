/*
 * Runs a foreground Android service that sits between a tire-pressure data source and bound client
 * processes. The source is created once in onCreate. It reports readings, pairing events and
 * position-swap events back through the listener interfaces implemented here. Each event is fanned
 * out to clients held in a RemoteCallbackList, and each reading also goes to an SDK manager and a
 * push-message service. Clients bind through the nested AIDL stub and register a listener with a
 * request type that decides which readings they get; on registration they receive a replay of the
 * current readings. A main-thread handler runs a check every 30 seconds that can flag missing
 * data, and one broadcast receiver turns local and system intents into data requests, client
 * notifications and sleep or wake calls on the source.
 */
package com.quamedex.tpms.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.Vehicle;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.IOperate;
import com.quamedex.tpms.R;
import com.quamedex.tpms.TpmsListener;
import com.quamedex.tpms.activity.MainActivity;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.bean.VehicleInfo;
import com.quamedex.tpms.config.UserSettings;
import com.quamedex.tpms.data.BaseDataSource;
import com.quamedex.tpms.data.DataRepo;
import com.quamedex.tpms.data.TireDataController;
import com.quamedex.tpms.utils.BroadcastHelper;
import com.quamedex.tpms.utils.LocalBroadcastHelper;
import com.quamedex.tpms.utils.TpmsHelper;
import tirepressure.TirePressureManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

/**
 * 胎压服务
 */
public class TPMSService extends Service implements TireDataController.TirePressureListener,
        TireDataController.TireMatchListener, TireDataController.TireExchangeListener, TireDataController.DataProducerAware {


    /**
     * Decides what notifyListener sends a client. REQ1 gets a reading only when its location value
     * is below 4 and the vehicle type is the four-wheeler category. REQ2 gets every reading, and
     * REQ3 gets every reading together with the vehicle info. The type is fixed when the client
     * registers and is stored in its ClientRecord.
     */
    public enum RequestType {
        REQ1, REQ2, REQ3
    }

    /**
     * Message code of the periodic no-data check, the only message mHandler handles.
     */
    private static final int HANDLE_CHECK_RECEIVE_DATA = 1;
    public static final String TAG = "TPMSService";
    /**
     * Intent extra that onUnbind compares against each listener's getVersion() value to find which
     * client went away.
     */
    public static final String EXTRA_IDENTITY = "identity";

    public static final int MODE_NORMAL = 0;
    public static final int MODE_MATCHING = 1;
    public static final int MODE_CHECKING = 2;

    /**
     * Created in onCreate from the current source type. Every use in this class null-checks it
     * first.
     */
    private BaseDataSource dataSource;
    private PushMessageService dataManager;
    private ActionReceiver actionReceiver;
    /**
     * Set by every reading and cleared by the periodic check, so a check reports missing data only
     * after a whole window with no reading. Example: a reading at 10 s sets it and the check at 30
     * s clears it. If nothing arrives before 60 s, the check at 60 s takes the no-data path.
     */
    private boolean hasReceivedData = false;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_CHECK_RECEIVE_DATA:
                    //有数据返回 跳过扫描
                    if (hasReceivedData) {
                        LogUtils.error(TAG, "有胎压数据返回  继续下一次设备检查");
                        hasReceivedData = false;
                    } else if (dataSource != null) {
                        //处于配对状态 不要干扰哦
                        if (dataSource.isMatching()) {
                            LogUtils.error(TAG, "处于配对状态  继续下一次设备检查");
                        } else if (dataSource.neverDestroy()) {
                            //永不销毁状态 不要干扰哦
                            LogUtils.error(TAG, "neverDestroy 当前不检查  继续下一次设备检查");
                        } else if (dataSource.isCheckReceiveData()) {
                            BroadcastHelper.sendNoReceiveDataBroadcast2("TPMSService HANDLE_CHECK_RECEIVE_DATA");
                        } else {
                            LogUtils.error(TAG, "当前不检查  继续下一次设备检查");
                        }
                    }
                    // Rescheduled on every path, including a null source, so the check repeats
                    // every 30 seconds until onDestroy cancels it.
                    scheduleCheck();
                    break;
            }
        }
    };

    /**
     * Bound clients, each registered with a ClientRecord cookie holding its identity, listener and
     * request type; RemoteCallbackList drops a listener whose process dies.
     */
    private final RemoteCallbackList<TpmsListener> clientListeners = new RemoteCallbackList<>();

    /**
     * 广播给所有客户端, action 返回 true 时停止
     * @param action BroadcastAction
     */
    private synchronized void broadcast(BroadcastAction action) {
        // beginBroadcast and finishBroadcast must pair and cannot nest, and synchronized keeps
        // binder threads and the main thread from overlapping here. An exception from one client
        // is logged and the loop goes on to the next client.
        final int N = clientListeners.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                if (action.dispatchTo(clientListeners.getBroadcastItem(i))) {
                    // A true result ends the loop early; the unregister actions return true once
                    // they have found their client.
                    break;
                }
            } catch (Exception e) {
                LogUtils.logException(TAG, e, "broadcast error!!!");
            }
        }
        clientListeners.finishBroadcast();
    }

    private void cancelCheck() {
        mHandler.removeMessages(HANDLE_CHECK_RECEIVE_DATA);
    }

    private void scheduleCheck() {
        // 30,000 ms, i.e. 30 seconds between checks.
        mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_RECEIVE_DATA, 30000L);
    }

    private void initDataSource() {
        // The source type comes from TpmsHelper at creation time; nothing in this class re-creates
        // the source later.
        DataSource dataSourceType = TpmsHelper.currentSourceType();
        LogUtils.error(TAG, "initDataSource dataSourceType:" + dataSourceType);
        dataSource = DataSourceFactoryKt.createDataSource(this, dataSourceType);
    }

    /**
     * 推送消息给客户端
     * @param listener TpmsListener
     * @param request RequestType
     * @param info VehicleInfo
     * @param tpBean TirePressureBean
     * @throws RemoteException
     */
    private void notifyListener(TpmsListener listener, RequestType request, VehicleInfo info, TirePressureBean tpBean) throws RemoteException {
        // Throws RemoteException back to the calling broadcast loop, which logs it and continues.
        // Example for REQ1 on a four-wheeler: readings with location values 0 to 3 are sent and a
        // reading at 4 is dropped. On any other vehicle category, REQ1 clients receive no readings
        // at all.
        switch (request) {
            case REQ1:
                if (tpBean.getLocTireValue() < 4 && info.getType() == Vehicle.Car4Wheeler.INSTANCE.getCategory()) {
                    listener.onTirePressureChanged(tpBean);
                }
                break;
            case REQ2:
                listener.onTirePressureChanged(tpBean);
                break;
            case REQ3:
                listener.onVehicleTireInfo(info, tpBean);
                break;
            default:
                break;
        }
    }

    /**
     * 发送给其它应用
     * @param tpBean TirePressureBean
     */
    private void sendBeanToSdk(TirePressureBean tpBean) {
        // Turns the SDK alarm switch on with every reading; the NO_RECEIVE_DATA branch of
        // ActionReceiver turns it off again.
        TirePressureManager.getInstance().dispatchAlarmSwitch(true);

        // Copies every field into the SDK's own bean type. The battery value is narrowed to int,
        // and the signal flag is taken from isSignalLost.
        cn.mellator.tirepressure_sdk.bean.TirePressureBean beanSdk = new cn.mellator.tirepressure_sdk.bean.TirePressureBean();
        beanSdk.setLocTire(tpBean.getLocTireValue());
        beanSdk.setKpa(tpBean.getKpa());
        beanSdk.setPsi(tpBean.getPsi());
        beanSdk.setBar(tpBean.getBar());
        beanSdk.setTemperatureC(tpBean.getTemperatureC());
        beanSdk.setTemperatureF(tpBean.getTemperatureF());
        beanSdk.setBatVal((int) tpBean.getBatVal());
        beanSdk.setAirLeakage(tpBean.isAirLeakage());
        beanSdk.setBatLow(tpBean.isBatLow());
        beanSdk.setSignal(tpBean.isSignalLost());
        beanSdk.setLowPressure(tpBean.isLowPressure());
        beanSdk.setHighPressure(tpBean.isHighPressure());
        beanSdk.setHighTemperature(tpBean.isHighTemperature());
        beanSdk.setTemperatureUnit(tpBean.getTemperatureUnitValue());
        beanSdk.setPressureUnit(tpBean.getPressureUnitValue());

        TirePressureManager.getInstance().dispatchTirePressure(beanSdk);
    }

    /**
     * 设备检查
     */
    private void requestDataFromSource() {
        LogUtils.debug("TPMSService", "mDataSource = %s", dataSource);
        // With a source, data is only requested here; any reading comes back later through
        // onTirePressure.
        if (dataSource != null) {
            //请求胎压数据
            dataSource.requestData();
        } else {
            // Without a source, the pending check is replaced so the 30-second window restarts
            // now, and no data is reported right away.
            cancelCheck();
            scheduleCheck();
            BroadcastHelper.sendNoReceiveDataBroadcast2("REQUEST_DATA_SOURCE");
        }
    }

    /**
     * 广播动作, 返回 true 时停止广播
     */
    interface BroadcastAction {
        /**
         * 带客户端信息的默认实现
         * @param cookie String
         * @param l TpmsListener
         * @param req RequestType
         * @return boolean
         * @throws RemoteException
         */
        default boolean dispatchWithCookie(String cookie, @NonNull TpmsListener l, @NonNull RequestType req) throws RemoteException {
            // Fallback for broadcastWithCookie, so an action that only overrides dispatchTo still
            // runs in the cookie loop. The client's identity string arrives as cookie.
            return dispatchTo(l);
        }

        /**
         * 默认不处理
         * @param l TpmsListener
         * @return boolean
         * @throws RemoteException
         */
        default boolean dispatchTo(TpmsListener l) throws RemoteException {
            // False means go on to the next client, so an action that overrides neither method
            // reaches every client and does nothing.
            return false;
        }
    }

    @Override
    public void onMatchingTire(final int locTire) {
        // Sends the tire position now being paired to every client. This and the other source
        // callbacks below each map one event to one TpmsListener method and never stop the loop
        // early.
        broadcast(new BroadcastAction() {
            @Override
            public boolean dispatchTo(TpmsListener l) throws RemoteException {
                l.onStatusChanged(locTire);
                return false;
            }
        });
    }

    @Override
    public void onExchange(final int destLocTire, final int srcLocTire) {
        // A position swap in progress is passed on through onThreshold with the destination first
        // and the source second.
        broadcast(new BroadcastAction() {
            @Override
            public boolean dispatchTo(TpmsListener l) throws RemoteException {
                l.onThreshold(destLocTire, srcLocTire);
                return false;
            }
        });
    }

    @Override
    public void onExchangeResult(final int destLocTire, final int srcLocTire, final boolean success) {
        // Swap outcome. setAlarmThreshold sends a failure through this same onFlagChanged call
        // when there is no source.
        broadcast(new BroadcastAction() {
            @Override
            public boolean dispatchTo(TpmsListener l) throws RemoteException {
                l.onFlagChanged(destLocTire, srcLocTire, success);
                return false;
            }
        });
    }

    @Override
    public void onExchangeBefore(final int destLocTire, final int srcLocTire) {
        // Sent before a swap starts, through onPairChanged.
        broadcast(new BroadcastAction() {
            @Override
            public boolean dispatchTo(TpmsListener l) throws RemoteException {
                l.onPairChanged(destLocTire, srcLocTire);
                return false;
            }
        });
    }

    @Override
    public void onMatchTimeout(final int locTire) {
        // Pairing of this position timed out; clients get it through onLevelChanged.
        broadcast(new BroadcastAction() {
            @Override
            public boolean dispatchTo(TpmsListener l) throws RemoteException {
                l.onLevelChanged(locTire);
                return false;
            }
        });
    }

    @Override
    public void onMatchingCancelLearn2() {
        // Logs the client count before every client is told through onReset.
        LogUtils.error(TAG, "TPMSService onMatchingCancelLearn() mClientListeners size = %s",
                this.clientListeners.getRegisteredCallbackCount());
        broadcast(new BroadcastAction() {

            @Override
            public boolean dispatchTo(TpmsListener l) throws RemoteException {
                LogUtils.error(TAG, "onMatchingCancelLearn() mClientListeners.valueAt(i) = %s", l);
                l.onReset();
                return false;
            }
        });
    }

    @Override
    public void onMatchTireResult(final int locTire, final boolean success) {
        // Pairing outcome for one position, passed on through onSwitchChanged.
        broadcast(new BroadcastAction() {
            @Override
            public boolean dispatchTo(TpmsListener l) throws RemoteException {
                l.onSwitchChanged(locTire, success);
                return false;
            }
        });
    }

    /**
     * 胎压数据
     * @param bean TirePressureBean
     */
    @Override
    public void onTirePressure(final TirePressureBean bean) {
        // Set first so the next periodic check skips its no-data path.
        hasReceivedData = true;
        sendBeanToSdk(bean);
        // Read once per reading and shared by every client's notifyListener call.
        final VehicleInfo info = DataRepo.INSTANCE.getVehicleInfo();
        //广播消息给客户端
        broadcastWithCookie(new BroadcastAction() {
            @Override
            public boolean dispatchWithCookie(String cookie, @NonNull TpmsListener l, @NonNull RequestType req) throws RemoteException {
                notifyListener(l, req, info, bean);
                return false;
            }
        });
        //推送消息
        if (dataManager != null) {
            dataManager.onTirePressureData(bean);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // A new stub for each bind; all stubs share this service's client list and data source.
        return new TpmsServiceStub();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One receiver serves both in-process local broadcasts and context broadcasts.
        // NO_RECEIVE_DATA is registered as not exported, so other apps cannot send it. The
        // external request, sleep, wake, user-present and screen-on actions are registered as
        // exported.
        actionReceiver = new ActionReceiver();
        IntentFilter localFilter = new IntentFilter();
        localFilter.addAction("tpms.intent.action.DATA_SOURCE_NOTICE");
        localFilter.addAction("tpms.intent.action.REQUEST_DATA_SOURCE");
        localFilter.addAction("tpms.intent.action.TIRE_NUM_CHANGED");
        localFilter.addAction("tpms.intent.action.UNIT_CHANGED");
        LocalBroadcastHelper.getInstance().registerReceiver(actionReceiver, localFilter);
        ContextCompat.registerReceiver(this, actionReceiver, new IntentFilter("tpms.intent.action.NO_RECEIVE_DATA"), ContextCompat.RECEIVER_NOT_EXPORTED);
        IntentFilter filter = new IntentFilter();
        filter.addAction("tpms.intent.action.EXTERNAL_REQUEST_DATA_SOURCE");
        filter.addAction("com.unisound.intent.action.DO_SLEEP");
        filter.addAction("com.unisound.intent.action.DO_WAKEUP");
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        ContextCompat.registerReceiver(this, actionReceiver, filter, ContextCompat.RECEIVER_EXPORTED);
        LogUtils.error(TAG,"TPMSService onCreate()");
        // The check starts before the source exists; the handler copes with a null source.
        scheduleCheck();
        initDataSource();
        dataManager = new PushMessageService();
        // A low-importance channel whose id is TAG, needed by the foreground notification built
        // next.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                TAG, NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.app_name)).build());
        Notification notification = new NotificationCompat.Builder(this, TAG)
                .setSmallIcon(R.drawable.ic_launcher_small)
                .build();
        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity through an immutable PendingIntent.
        notification.contentIntent = PendingIntent.getActivity(this, 0, mainActivityIntent, PendingIntent.FLAG_IMMUTABLE);
        // Notification id 1 keeps the service in the foreground.
        startForeground(1, notification);
        sendBroadcast(new Intent("tpms.intent.action.TPMS_SERVER_LAUNCH"));
        TPMSServiceHelperKt.observeVehicleInfo(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled first because the handler would otherwise keep rescheduling itself on the main
        // looper after the service is gone.
        cancelCheck();
        if (dataSource != null) {
            dataSource.onDestroy();
        }
        if (dataManager != null) {
            dataManager.destroy();
        }
        if (actionReceiver != null) {
            LocalBroadcastHelper.getInstance().unregisterReceiver(actionReceiver);
            // A single unregisterReceiver call removes both context registrations of this
            // receiver; the local registration is removed separately.
            unregisterReceiver(actionReceiver);
        }
        LogUtils.error(TAG, "胎压服务销毁");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.error(TAG, "TPMSService onStartCommand()");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        LogUtils.error(TAG, "移除客户端 ：%s, 移除前客户端连接数 ：%s", intent.getStringExtra(EXTRA_IDENTITY),
                this.clientListeners.getRegisteredCallbackCount());
        //广播消息给客户端 判断是哪个客户端下线
        broadcast(new BroadcastAction() {
            @Override
            public boolean dispatchTo(TpmsListener l) throws RemoteException {
                if (TextUtils.equals(intent.getStringExtra(EXTRA_IDENTITY), l.getVersion())) {
                    clientListeners.unregister(l);
                    return true;
                }
                return false;
            }
        });
        LogUtils.error(TAG, " 移除后客户端连接数 ：%s", this.clientListeners.getRegisteredCallbackCount());
        return super.onUnbind(intent);
    }

    /**
     * 广播消息给客户端
     *
     * @param action BroadcastAction
     */
    synchronized void broadcastWithCookie(BroadcastAction action) {
        // Same pairing and locking as broadcast, but hands each action the client's ClientRecord
        // fields. An entry whose cookie is not a ClientRecord is skipped.
        final int N = clientListeners.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                Object cookie = clientListeners.getBroadcastCookie(i);
                if (cookie instanceof ClientRecord) {
                    ClientRecord rec = (ClientRecord) cookie;
                    if (action.dispatchWithCookie(rec.getIdentity(), rec.getListener(), rec.getRequest())) {
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(TAG, e, "broadcastWithCookie error!!!");
            }
        }
        clientListeners.finishBroadcast();
    }

    /**
     * 设置往客户端推送的数据源
     *
     * @param dataSource BaseDataSource
     */
    @Override
    public void setDataProducer(BaseDataSource dataSource) {
        // Makes this service receive the given source's reading, exchange and match callbacks.
        dataSource.setOnTPMSCallBack(this);
        dataSource.setExchangeTireLocationListener(this);
        dataSource.setMatchTireCallBack(this);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        LogUtils.error(TAG, "conn : " + conn);
        super.unbindService(conn);
    }

    /**
     * 通知客户端数据源变化
     * @param source int
     */
    public void notifyDataSourceChanged(final int source) {
        // Sends the value to every client through onPosition; ActionReceiver calls this with 2 on
        // a data-source notice.
        broadcast(new BroadcastAction() {
            @Override
            public boolean dispatchTo(TpmsListener l) throws RemoteException {
                l.onPosition(source);
                return false;
            }
        });
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface SourceOnly {
    }

    /**
     * 系统广播接收器
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The data-source notice is tested first, and both request actions fall to the final
            // else. Every other action goes through the inner chain, where user-present and
            // screen-on match no branch and are only logged.
            String action = intent.getAction();
            LogUtils.error(TAG, "onReceive  action = %s", action);
            if ("tpms.intent.action.DATA_SOURCE_NOTICE".equals(action)) {
                notifyDataSourceChanged(2);
            } else if (!"tpms.intent.action.REQUEST_DATA_SOURCE".equals(action) &&
                    !"tpms.intent.action.EXTERNAL_REQUEST_DATA_SOURCE".equals(action)) {
                if ("tpms.intent.action.NO_RECEIVE_DATA".equals(action)) {
                    LogUtils.error(TAG, "设备未连接 " + dataSource);
                    if (dataSource != null) {
                        // Clears the source's data, resets the push service and turns the SDK
                        // alarm off, undoing the switch-on in sendBeanToSdk.
                        dataSource.clearData();
                    }
                    dataManager.reset();
                    TirePressureManager.getInstance().dispatchAlarmSwitch(false);
                } else if ("tpms.intent.action.TIRE_NUM_CHANGED".equals(action)) {
                    BroadcastAction ba = new BroadcastAction() {
                        @Override
                        public boolean dispatchTo(TpmsListener l) throws RemoteException {
                            // The wheel count is read from DataRepo separately for each client as
                            // it is dispatched.
                            l.onIdChanged(DataRepo.INSTANCE.getCurrentVehicleType().getWheelCount());
                            return false;
                        }
                    };
                    broadcast(ba);
                    // Clients hear about the new tire count before the source is asked for fresh
                    // readings.
                    if (dataSource != null) {
                        dataSource.requestData();
                    }
                } else if ("tpms.intent.action.UNIT_CHANGED".equals(action)) {
                    // Any other value of this extra, including null, does nothing.
                    String unitType = intent.getStringExtra("tpms.intent.extra.UNIT_TYPE");
                    if ("pressure".equals(unitType)) {
                        BroadcastAction ba = new BroadcastAction() {
                            @Override
                            public boolean dispatchTo(TpmsListener l) throws RemoteException {
                                l.onModeChanged(UserSettings.getInstance().getPressureUnit());
                                return false;
                            }
                        };
                        broadcast(ba);
                    } else if ("temperature".equals(unitType)) {
                        BroadcastAction ba = new BroadcastAction() {
                            @Override
                            public boolean dispatchTo(TpmsListener l) throws RemoteException {
                                l.onErrorChanged(UserSettings.getInstance().getTemperatureUnit());
                                return false;
                            }
                        };
                        broadcast(ba);
                    }
                } else if ("com.unisound.intent.action.DO_SLEEP".equals(action)) {
                    if (dataSource != null) {
                        // Sleep and wake intents are forwarded to the source only when it exists.
                        dataSource.onAccSleep();
                    }
                } else if ("com.unisound.intent.action.DO_WAKEUP".equals(action)) {
                    if (dataSource != null) {
                        dataSource.onAccWakeup();
                    }
                }
            } else {
                requestDataFromSource();
            }
        }
    }

    /**
     * AIDL 接口实现
     */
    private class TpmsServiceStub extends IOperate.Stub {
        /**
         * 注册客户端
         *
         * @param listener TpmsListener
         * @param request RequestType
         * @throws RemoteException
         */
        private void registerClient(final TpmsListener listener, final RequestType request) throws RemoteException {
            // A null listener is ignored without a log; an empty identity is logged and not
            // registered, though the size log below still runs.
            if (listener != null) {
                String identity = listener.getVersion();
                if (!TextUtils.isEmpty(identity)) {
                    // The cookie keeps identity, listener and request so broadcastWithCookie can
                    // treat each client by its type.
                    clientListeners.register(listener, new ClientRecord(identity, listener, request));
                    // Copied to a final local for the anonymous action; the replay runs only if a
                    // source exists right now.
                    final BaseDataSource ds = dataSource;
                    if (ds != null) {
                        broadcastWithCookie(new BroadcastAction() {
                            @Override
                            public boolean dispatchWithCookie(String cookie, @NonNull TpmsListener l, @NonNull RequestType r) throws RemoteException {
                                // The reference check picks out just the new client. Returning
                                // true stops the loop after its replay, so other clients get no
                                // duplicates.
                                if (listener == l) {
                                    VehicleInfo info = DataRepo.INSTANCE.getVehicleInfo();
                                    // Replays every reading the source currently holds, each
                                    // filtered by this client's request type; a REQ1 client on a
                                    // vehicle that is not a four-wheeler gets none.
                                    for (TirePressureBean bean : ds) {
                                        notifyListener(l, r, info, bean);
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                } else {
                    LogUtils.error(TAG, "setOnTPMSListener  identity can not be empty.");
                }
                LogUtils.error(TAG, "setOnTPMSListener  identity -> %s, size = %s", identity,
                        TPMSService.this.clientListeners.getRegisteredCallbackCount());
            }
        }

        /**
         * 注册客户端 推送数据
         *
         * @param listener TpmsListener
         * @throws RemoteException
         */
        @Override
        public void registerDataCallback(TpmsListener listener) throws RemoteException {
            // Registers the listener with REQ3, so it gets every reading together with the vehicle
            // info.
            registerClient(listener, RequestType.REQ3);
        }

        /**
         * 销毁
         * @param deviceId String
         */
        @Override
        public void setDeviceId(final String deviceId) {
            // Unregisters the first client whose getVersion() equals deviceId and stops. A
            // RemoteException from that call is logged and the search moves on.
            broadcast(new BroadcastAction() {
                @Override
                public boolean dispatchTo(TpmsListener l) {
                    try {
                        if (l.getVersion().equals(deviceId)) {
                            clientListeners.unregister(l);
                            return true;
                        }
                    } catch (RemoteException e) {
                        LogUtils.logException(TAG, e, "ERROR onDestory " + deviceId);
                    }
                    return false;
                }
            });
            LogUtils.error(TAG, "client onDestroy()---- %s, size = %s", deviceId, clientListeners.getRegisteredCallbackCount());
        }

        /**
         * 注册客户端 (REQ2)
         * @param listener TpmsListener
         * @throws RemoteException
         */
        @Override
        public void unregisterCallback(TpmsListener listener) throws RemoteException {
            // Registers the listener with REQ2, so it gets every reading without vehicle info.
            registerClient(listener, RequestType.REQ2);
        }

        @Override
        public int getTireCount() throws RemoteException {
            // Returns the constant 4 regardless of the current vehicle.
            return 4;
        }

        /**
         * 取消配对
         */
        @Override
        public void cancelMatchTire() {
            if (dataSource != null) {
                LogUtils.error(TAG, "写入取消配对指令");
                dataSource.cancelMatchTire();
            }
        }



        @Override
        @Nullable
        public VehicleInfo getVehicleInfo() throws RemoteException {
            LogUtils.debug(TAG, "getVehicleInfo " + Binder.getCallingPid());
            return DataRepo.INSTANCE.getVehicleInfo();
        }

        @Override
        public int getMatchStatus() throws RemoteException {
            // Returns the tire count held in DataRepo.
            return DataRepo.INSTANCE.getTireCount();
        }

        /**
         * 胎压配对
         * @param index int
         */
        @Override
        public void matchTire(int index) {
            LogUtils.error(TAG, "TPMSService  matchTire() ");
            if (dataSource != null) {
                // The index is passed to the source unchanged; without a source the call does
                // nothing.
                dataSource.matchTire(index);
            }
        }

        /**
         * 注册客户端
         * @param listener TpmsListener
         * @throws RemoteException
         */
        @Override
        public void registerCallback(TpmsListener listener) throws RemoteException {
            // Registers the listener with REQ1, the filtered four-wheeler readings.
            registerClient(listener, RequestType.REQ1);
        }

        /**
         * 交换轮胎位置
         * @param i int
         * @param i1 int
         */
        @Override
        public void setAlarmThreshold(final int i, final int i1) {
            LogUtils.print("TPMSService  changeTireLoction ：tireLoc1 = %s, tireLoc2 = %s, mDataSource = %s", i, i1, dataSource);
            // With a source, the two positions go to it for exchange. Without one, every client
            // immediately gets a failed onFlagChanged for the same pair.
            if (dataSource != null) {
                dataSource.exchangeTireLocation(i, i1);
            } else {
                broadcast(new BroadcastAction() {
                    @Override
                    public boolean dispatchTo(TpmsListener l) throws RemoteException {
                        l.onFlagChanged(i, i1, false);
                        return false;
                    }
                });
            }
        }

        /**
         * 获取气压单位
         * @return int
         * @throws RemoteException
         */
        @Override
        public int getAlarmLevel() throws RemoteException {
            // Same setting that UNIT_CHANGED with the pressure extra pushes to clients through
            // onModeChanged.
            return UserSettings.getInstance().getPressureUnit();
        }

        /**
         * 获取温度单位
         * @return int
         * @throws RemoteException
         */
        @Override
        public int getSignalStrength() throws RemoteException {
            // Same setting that UNIT_CHANGED with the temperature extra pushes to clients through
            // onErrorChanged.
            return UserSettings.getInstance().getTemperatureUnit();

        }

        /**
         * 查询设备标识
         * @throws RemoteException
         */
        @Override
        public void queryDeviceIdentity() throws RemoteException {
            LogUtils.info(TAG, "queryDeviceIdentity");
            // Forwarded only when a source exists; any answer arrives through the source, not as a
            // return value.
            if (dataSource != null) {
                dataSource.queryDeviceIdentity();
            }
        }

        /**
         * 查询传感器电压
         * @throws RemoteException
         */
        @Override
        public void querySensorVoltage() throws RemoteException {
            LogUtils.info(TAG, "querySensorVoltage");
            if (dataSource != null) {
                dataSource.querySensorVoltage();
            }
        }
    }

    /**
     * 客户端信息
     */
    private static final class ClientRecord {
        /**
         * Immutable value stored as each client's RemoteCallbackList cookie.
         */
        public String getIdentity() {  return identity;  }

        private final String identity;

        public TpmsListener getListener() {  return listener;  }

        private final TpmsListener listener;

        public RequestType getRequest() {  return request;  }

        private final RequestType request;
        private ClientRecord(String identity, TpmsListener listener, RequestType request) {
            this.identity = identity;
            this.listener = listener;
            this.request = request;
        }

        /**
         * Equal only to an object of exactly this class whose identity, listener and request are
         * each equal, compared element by element by Arrays.equals.
         */
        private boolean equalsFields(Object con) {
            if (con == null) {
                return false;
            }
            Class acc = con.getClass();
            if (ClientRecord.class != acc) {
                return false;
            }
            return Arrays.equals(fieldValues(), ((ClientRecord) con).fieldValues());
        }

        private Object[] fieldValues() {
            return new Object[]{identity, listener, request};
        }

        @Override
        public final boolean equals(Object con) {
            return equalsFields(con);
        }

        @Override
        public final int hashCode() {
            // The hash is computed from the same three field values that equals compares.
            return SignatureHasher.computeHash(ClientRecord.class, fieldValues());
        }

        @Override
        public final String toString() {
            return ArgsDescriber.describe(fieldValues(), ClientRecord.class, "a;b;c");
        }
    }
}
