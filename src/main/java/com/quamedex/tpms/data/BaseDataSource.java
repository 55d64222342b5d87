/*
 * Keeps one tire pressure bean per tire location, fills each bean and forwards it to a listener,
 * and uses a local broadcast so that other data sources step aside for the one receiving data. The
 * constructor registers a DATA_SOURCE_NOTICE receiver and posts run() on the main-thread handler
 * for 30 s later. If no notice arrives before then, run() destroys the source unless
 * neverDestroy() is true, and broadcasts that no data arrived. The first notice() call goes
 * through initialize(), which broadcasts this class's simple name. A receiving source whose class
 * name matches becomes the consumer's producer and replays its beans; the others destroy
 * themselves. Match and exchange events are relayed to their listeners, and match timeouts come
 * back as HANDLE_CHECK_MATCH messages routed to handleMatchOverTime().
 */
package com.quamedex.tpms.data;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.Protocol;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.utils.BroadcastHelper;
import com.quamedex.tpms.utils.IterableSparseArray;
import com.quamedex.tpms.utils.LocalBroadcastHelper;
import com.quamedex.tpms.utils.TpmsHelper;

import java.util.Iterator;

/**
 * 说明：胎压数据源抽象类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class BaseDataSource implements TireDataController, Runnable, Iterable<TirePressureBean>  {
    // Message what-code for mHandler: such a message is passed to handleMatchOverTime with its
    // arg1 as the tire location, unless onHandlerMessage consumes it first.
    public static final byte HANDLE_CHECK_MATCH = 4;
    /**
     * 胎压匹配 时候最长耗时
     */
    public static final long TIRE_MATCH_OVER_TIME = 2 * 60 * 1000L;

    // Uses the runtime subclass name, so a CompatDataSource logs as "CompatDataSource"; the same
    // expression is the tag sent in and compared against DATA_SOURCE_NOTICE.
    private final String TAG = getClass().getSimpleName();

    private TirePressureListener mTPMSCallBack;
    private UsbDevice mConnectUsbDevice;
    private TireMatchListener mMatchTireCallBack;
    private TireExchangeListener mExchangeTireLocationListener;
    /**
     * 接收广播接收者
     */
    private BroadcastReceiver mReceiver;

    // Beans keyed by tire location and created lazily by getTirePressureBean; the initial capacity
    // of 4 only presizes the array, and further locations still fit.
    private final IterableSparseArray<TirePressureBean> mTirePressureBeans = new IterableSparseArray<>(4);

    // True from a match start or matching notice until a match result or cancel notice; exposed
    // through isMatching.
    private boolean mMatchStatus = false;

    // Set by onDestroy so destroyIfAllowed does not tear the source down a second time; volatile
    // so a write on one thread is seen on others.
    private volatile boolean mDestroy = false;
    // Set by the first initialize call and never cleared here.
    protected volatile boolean mInitialized;

    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Subclasses get the first look at each message; returning true skips the default
            // HANDLE_CHECK_MATCH handling.
            if (onHandlerMessage(msg)) {
                return;
            }
            if (msg.what == HANDLE_CHECK_MATCH) {
                handleMatchOverTime(msg.arg1);
            }
        }
    };

    // Receives this source through setDataProducer when a notice carrying this class name arrives;
    // nulled in onDestroy.
    protected DataProducerAware mDataConsumer;

    // An override returning false makes run() skip both self-destruction and the no-data broadcast
    // when the 30 s timer fires.
    public boolean isCheckReceiveData() {
        return true;
    }

    /**
     * @param msg
     * @return true  adopted msg            false  un-adopted
     */
    protected boolean onHandlerMessage(@NonNull Message msg) {
        return false;
    }

    // Registers the notice receiver and arms a 30 s timer that calls this.run(). The timer is
    // removed only when any DATA_SOURCE_NOTICE is received or the source is destroyed.
    protected BaseDataSource(DataProducerAware consumer) {
        mDataConsumer = consumer;
        //注册广播
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                // Any notice, whether from this source or another, first cancels the pending
                // timeout run(); the tag then decides whether this source takes over or steps
                // aside.
                if ("tpms.intent.action.DATA_SOURCE_NOTICE".equals(action)) {
                    // 立即取消发送信息
                    mHandler.removeCallbacks(BaseDataSource.this);

                    String intentDataSourceTag = intent.getStringExtra("dataSourceType");

                    LogUtils.debug(TAG, "DATA_SOURCE_NOTICE receive" + intentDataSourceTag);

                    // The tag is the sender's class simple name. A missing tag, or one naming
                    // another class, means another source is active, so this one destroys itself
                    // unless neverDestroy returns true.
                    if (intentDataSourceTag == null || !intentDataSourceTag.equals(BaseDataSource.this.getClass().getSimpleName())) {
                        BaseDataSource.this.destroyIfAllowed();
                        return;
                    }

                    // 标记主动数据生产者
                    mDataConsumer.setDataProducer(BaseDataSource.this);

                    // Runs before requestData so a subclass can settle its state first
                    // (CompatDataSource picks its manipulator here) before the stored beans are
                    // replayed.
                    onFistReceiveData(intentDataSourceTag);
                    LogUtils.debug(TAG, "%s 设置到数据消费者", intentDataSourceTag);
                    requestData();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tpms.intent.action.DATA_SOURCE_NOTICE");
        LocalBroadcastHelper.getInstance().registerReceiver(mReceiver, intentFilter);

        mHandler.postDelayed(this, 30 * 1000);
        LogUtils.error( TAG, "%s 初始化", getClass().getSimpleName());
    }


    // Later calls only log, because mDestroy is already true after the first onDestroy.
    private void destroyIfAllowed() {
        if (neverDestroy()) {
            LogUtils.error(TAG, "(%s) never destroy.", getClass().getSimpleName());
            return;
        }
        if (!mDestroy) {
            LogUtils.error(TAG, "其他的设备数据源,销毁数据源自己(%s)", getClass().getSimpleName());
            this.onDestroy();
        } else {
            LogUtils.error(TAG, "%s 已经销毁过。。。", getClass().getSimpleName());
        }
    }

    public boolean neverDestroy() {
        return false;
    }

    // Never returns null. A missing location gets a new bean with that location set, and the bean
    // is stored, so later calls return the same instance.
    protected TirePressureBean getTirePressureBean(int locTire) {
        TirePressureBean tirePressureBean = mTirePressureBeans.get(locTire);
        if (tirePressureBean == null) {
            tirePressureBean = new TirePressureBean();
            tirePressureBean.setLocTireValue(locTire);
            mTirePressureBeans.put(locTire, tirePressureBean);
        }
        return tirePressureBean;
    }

    private void notifyTpmsCallback(@NonNull TirePressureBean bean) {
        if (mTPMSCallBack != null) {
            mTPMSCallBack.onTirePressure(bean);
        }
    }

    /**
     * 初始化 自己的数据源
     * 通知其他数据源 销毁
     */
    protected void initialize() {
        // Returns early only when initialization has happened and a callback is set. Until a
        // callback is attached, every notice rebroadcasts: three beans noticed before
        // setOnTPMSCallBack send three notices.
        if (mInitialized && mTPMSCallBack != null) {
            return;
        }
        mInitialized = true;
        //通知其他数据源 销毁
        Intent intent = new Intent("tpms.intent.action.DATA_SOURCE_NOTICE");
        // Receivers compare this name with their own class name to decide which source stays.
        intent.putExtra("dataSourceType", getClass().getSimpleName());
        LocalBroadcastHelper.getInstance().sendBroadcast(intent);
        LogUtils.error(TAG,
                    "首次接收到数据时发通知出去,让其他数据源销毁,并且为当前数据源设置消费者 : thread = %s, cb=%s",
                        Thread.currentThread().getName(), mTPMSCallBack == null);
    }

    public boolean isDestroy() {
        return mDestroy;
    }

    public boolean isMatching() {
        return mMatchStatus;
    }

    @NonNull
    @Override
    public Iterator<TirePressureBean> iterator() {
        return mTirePressureBeans.iterator();
    }

    /**
     * 通知
     * 填充数据
     *
     * @param bean
     * @param protocol
     */
    protected void notice(@NonNull TirePressureBean bean, @NonNull Protocol protocol) {
        // Source, populated fields and protocol are set, and the broadcast is sent, before the
        // listener is called, so the listener receives the bean already filled.
        bean.setDataSource(getDataSourceType());

        TpmsHelper.populateBean(bean, protocol);

        bean.setProtocol(protocol);

        initialize();

        notifyTpmsCallback(bean);
    }

    void noticeOnExchange(int tireLoc1, int tireLoc2) {
        if (mExchangeTireLocationListener != null) {
            mExchangeTireLocationListener.onExchangeBefore(tireLoc1, tireLoc2);
        }
    }

    void noticeOnExchangeBefore(int tireLoc1, int tireLoc2) {
        if (mExchangeTireLocationListener != null) {
            mExchangeTireLocationListener.onExchange(tireLoc1, tireLoc2);
        }
    }

    protected void noticeOnExchangeResult(int tireLoc1, int tireLoc2, boolean result) {
        LogUtils.debug(TAG, "%s noticeOnExchangeResult: tireLoc1 = %s, tireLoc2 = %s, result = %s, mExchangeTireLocationListener = %s", getClass().getSimpleName(), tireLoc1, tireLoc2, result, mExchangeTireLocationListener);
        if (mExchangeTireLocationListener != null) {
            mExchangeTireLocationListener.onExchangeResult(tireLoc1, tireLoc2, result);
        }
    }

    // The flag is set after the callback, so isMatching still reads false while onMatchingTire
    // runs.
    protected void noticeOnMatchTireBefore(int locTire) {
        LogUtils.debug(TAG, "noticeOnMatchTireBefore " + locTire);
        if (mMatchTireCallBack != null) {
            mMatchTireCallBack.onMatchingTire(locTire);
        }
        mMatchStatus = true;
    }

    // Matching ends whatever the result, just as it does on cancel.
    protected void noticeOnMatchTireResult(int locTire, boolean result) {
        LogUtils.debug(TAG, "noticeOnMatchTireResult " + locTire + " " + result + " " + mMatchTireCallBack);
        if (mMatchTireCallBack != null) {
            mMatchTireCallBack.onMatchTireResult(locTire, result);
        }
        mMatchStatus = false;
    }

    protected void noticeOnMatchingCancelLearn() {
        LogUtils.error(TAG, "noticeOnMatchingCancelLearn()  mMatchTireCallBack = %s", mMatchTireCallBack);
        if (mMatchTireCallBack != null) {
            mMatchTireCallBack.onMatchingCancelLearn2();
        }
        mMatchStatus = false;
    }

    // Forwards to onMatchTimeout and leaves isMatching true.
    protected void noticeOnMatchingTire(int locTire) {
        LogUtils.debug(TAG, "noticeOnMatchingTire " + locTire);
        if (mMatchTireCallBack != null) {
            mMatchTireCallBack.onMatchTimeout(locTire);
        }
        mMatchStatus = true;
    }

    // Only broadcasts; unlike run(), it does not destroy the source.
    protected void notifyNoData(String msg) {
        BroadcastHelper.sendNoReceiveDataBroadcast2(msg);
    }

    // Subclasses must call this because of @CallSuper. Removing all handler messages cancels both
    // the 30 s run() and any pending HANDLE_CHECK_MATCH, so neither fires after teardown.
    @Override
    @CallSuper
    public void onDestroy() {
        LogUtils.error(TAG, "%s 销毁啦", getClass().getSimpleName());
        mDestroy = true;
        if (mReceiver != null) {
            LocalBroadcastHelper.getInstance().unregisterReceiver(mReceiver);
            // Nulled so a repeated call skips the unregister.
            mReceiver = null;
        }
        mMatchTireCallBack = null;
        mTPMSCallBack = null;
        mExchangeTireLocationListener = null;
        mDataConsumer = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    // Overwrites the bean's location with the key so the key and the bean's location agree.
    protected void replace(int locTire, TirePressureBean bean) {
        bean.setLocTireValue(locTire);
        mTirePressureBeans.put(locTire, bean);
    }

    /**
     * 返回tirePressureBean
     * @param locTire
     * @return
     */
    protected @Nullable TirePressureBean tryGetTirePressureBean(int locTire){
        // Returns null for a location that has no bean, unlike getTirePressureBean, which creates
        // one.
        TirePressureBean tirePressureBean = mTirePressureBeans.get(locTire);
        return tirePressureBean;
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // Walks the beans in array order; notifyTpmsCallback drops each one while no listener is
        // set.
        int size = mTirePressureBeans.size();
        for (int i = 0; i < size; i++) {
            TirePressureBean tirePressureBean = mTirePressureBeans.valueAt(i);
            TpmsHelper.populateBean(tirePressureBean, null);
            if (tirePressureBean != null) {
                notifyTpmsCallback(tirePressureBean);
            }
        }
    }

    /**
     * 重置胎压Bean
     * @param locTire
     */
    protected void resetTirePressureBean(int locTire) {
        // Does nothing when the location has no bean. Otherwise it stores a fresh bean that keeps
        // only the source, protocol and location, and pushes that empty reading straight to the
        // listener without going through notice, so no DATA_SOURCE_NOTICE is sent.
        TirePressureBean oriTirePressureBean = tryGetTirePressureBean(locTire);
        if (oriTirePressureBean != null){
            TirePressureBean tirePressureBean = new TirePressureBean();
            tirePressureBean.setDataSource(oriTirePressureBean.getDataSource());
            tirePressureBean.setProtocol(oriTirePressureBean.getProtocol());
            tirePressureBean.setLocTireValue(locTire);
            // 重置数据                  发送空数据
            TpmsHelper.populateBean(tirePressureBean, null);
            mTirePressureBeans.put(locTire, tirePressureBean);
            notifyTpmsCallback(tirePressureBean);
        }
    }

    /**
     * 针对需要 等待外设数据
     * 例如：USB数据源
     * <p>
     * 主动向外设发送对应的指令 获取外设的匹配状态
     */
    @Override
    public void queryDeviceIdentity() {

    }

    @Override
    public void querySensorVoltage() {
    }

    @Override
    public void run() {
        // Reached through the 30 s timer only if no DATA_SOURCE_NOTICE arrived before it fired.
        if (isCheckReceiveData()) {
            destroyIfAllowed();
            BroadcastHelper.sendNoReceiveDataBroadcast2("BaseDataSource -- > run()");
        }
    }

    // Posts a pooled Message to mHandler. With HANDLE_CHECK_MATCH as the code and a tire location
    // as arg1, it reaches handleMatchOverTime after delayMillis.
    void sendHandleMessage(int what, int arg1, Object obj, long delayMillis) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        message.obj = obj;
        mHandler.sendMessageDelayed(message, delayMillis);
    }

    public void setConnectUsbDevice(UsbDevice connectUsbDevice) {
        mConnectUsbDevice = connectUsbDevice;
        LogUtils.error(TAG, "当前胎压设备 ：%s", connectUsbDevice);
    }

    /**
     * 写入数据
     *
     * @param bytes
     */
    public abstract void writeData(byte[] bytes);

    // Called by the notice receiver only when the tag names this class, just before requestData.
    public void onFistReceiveData(final String effectiveDataSourceName) {

    }

    public void onAccSleep() {
    }

    public void onAccWakeup() {
    }

    public abstract DataSource getDataSourceType();

    // Setting the listener replays every stored bean to it at once, so a listener attached late
    // still gets the current readings.
    public void setOnTPMSCallBack(TirePressureListener onTPMSCallBack) {
        mTPMSCallBack = onTPMSCallBack;
        requestData();
    }

    public void setExchangeTireLocationListener(TireExchangeListener exchangeTireLocationListener) {
        this.mExchangeTireLocationListener = exchangeTireLocationListener;
    }

    public void setMatchTireCallBack(TireMatchListener matchTireCallBack) {
        this.mMatchTireCallBack = matchTireCallBack;
    }

    /**
     * 匹配超时回调处理
     *
     * @param locTire
     */
    protected abstract void handleMatchOverTime(int locTire);

    // Returns the last device passed to setConnectUsbDevice, which may be null.
    public UsbDevice getConnectUsbDevice() {
        return mConnectUsbDevice;
    }

    // Each bean is reset in place and sent as Protocol.Unknown. Because notice() calls
    // initialize(), this can broadcast DATA_SOURCE_NOTICE.
    public void clearData() {
        int size = mTirePressureBeans.size();
        LogUtils.debug(TAG, "clearData:" + size);
        for (int i = 0; i < size; i++) {
            TirePressureBean tirePressureBean = mTirePressureBeans.valueAt(i);
            if (tirePressureBean == null) {
                continue;
            }
            tirePressureBean.reset();
            notice(tirePressureBean, Protocol.Unknown.INSTANCE);
        }
    }
}
