/*
 * Base for protocol-specific tire handlers: it implements the usb-serial listener, and every
 * result a subclass produces goes out through the notice and noticeOn methods to the attached
 * BaseDataSource. All forwarding, writes and handler messages only act while mDataSource is set;
 * onDestroy clears it, after which they silently do nothing. A match request goes through
 * writeMatchData, which schedules the timeout check before writing the frame, and
 * removeMatchTyreCheck cancels that check. notice logs each tire location at most once per 10
 * seconds but forwards every bean.
 */
package com.quamedex.tpms.data;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.utils.HexUtils;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import cn.mellator.libs.tpms.api.Protocol;

/**
 * 数据操纵者
 */
public abstract class TireDataManipulator implements TireDataController, SerialInputOutputManager.Listener, DataSourceProvider {

    private static final String TAG = "DataManipulation";
    /**
     * 操纵者协议类型
     */
    protected final Protocol mProtocol;
    /**
     * Nulled by onDestroy, so every method below checks it before use.
     */
    protected BaseDataSource mDataSource;
    protected static final boolean DEBUG = false;
    /**
     * Set once by onDestroy and never reset.
     */
    private boolean mDestroyed = false;
    // last log time per tire location, used to throttle logging
    private final androidx.collection.SparseArrayCompat<Long> times = new androidx.collection.SparseArrayCompat<>();

    public TireDataManipulator(BaseDataSource dataSource, Protocol protocol) {
        mProtocol = protocol;
        mDataSource = dataSource;
        LogUtils.debug(TAG, getClass().getSimpleName() + "初始化");
    }

    @Override
    @NonNull
    public final Protocol getProtocol() {
        return mProtocol;
    }

    /**
     * Returns null when no data source is attached or after onDestroy, so callers must check the
     * result.
     */
    public TirePressureBean getReusingBean(int initValue) {
        return mDataSource != null ? mDataSource.getTirePressureBean(initValue) : null;
    }

    /**
     * 是否真正的数据源操纵者
     */
    public abstract boolean isRealManipulator();

    public boolean isDestroyed() {
        return mDestroyed;
    }

    protected void noticeOnExchange(int targetLocTire, int destLocTire) {
        if (mDataSource != null) {
            mDataSource.noticeOnExchange(targetLocTire, destLocTire);
        }
    }

    /**
     * 通知开始进行轮胎换位
     */
    protected void noticeOnExchangeBefore(int targetLocTire, int destLocTire) {
        if (mDataSource != null) {
            mDataSource.noticeOnExchangeBefore(targetLocTire, destLocTire);
        }
    }

    /**
     * 通知轮胎换位结果
     */
    protected void noticeOnExchangeResult(int targetLocTire, int destLocTire, boolean result) {
        if (mDataSource != null) {
            mDataSource.noticeOnExchangeResult( targetLocTire, destLocTire, result);
        }
    }

    public void noticeOnMatchTireResult(int locTire, boolean result) {
        if (mDataSource != null) {
            mDataSource.noticeOnMatchTireResult(locTire, result);
        }
    }

    public void noticeOnMatchingCancelLearn() {
        if (mDataSource != null) {
            mDataSource.noticeOnMatchingCancelLearn();
        }
    }

    protected void noticeOnMatchingTire(int locTire) {
        if (mDataSource != null) {
            mDataSource.noticeOnMatchingTire(locTire);
        }
    }
    /**
     * Only drops the data source reference; messages already queued on its handler, such as a
     * pending match timeout, are not removed here.
     */
    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, getClass().getSimpleName() + "销毁了");
        mDataSource = null;
        mDestroyed = true;
    }



    /**
     * Only affects messages already queued on the data source's handler, and does nothing once the
     * source is detached.
     */
    protected void removeMatchTyreCheck() {
        if (mDataSource != null) {
            // HANDLE_CHECK_MATCH is the match timeout check scheduled by writeMatchData. Removing
            // it cancels a pending timeout.
            mDataSource.mHandler.removeMessages(BaseDataSource.HANDLE_CHECK_MATCH);
        }
    }

    protected void sendHandleMessage(int what, int arg1, Object obj, long delay) {
        if (mDataSource != null) {
            mDataSource.sendHandleMessage(what, arg1, obj, delay);
        }
    }

    /**
     * A null frame and a detached source both end in the same log line. Exceptions from the write
     * are caught and logged, so callers never see a write failure.
     */
    public void writeData(byte[] data) {
        try {
            if (mDataSource != null && data != null) {
                mDataSource.writeData(data);
            } else {
                LogUtils.debug(TAG, "mDataSource = null");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e, "writeData occur error.");
        }
    }

    /**
     * Default no-op, for subclasses to override where the protocol supports it.
     */
    @Override
    public void queryDeviceIdentity() {}

    @Override
    public void querySensorVoltage() {}

    /**
     * 匹配轮胎成功超时处理
     */
    public abstract void onHandleCheckMatchOverTime(int locTire);

    /**
     * 发送写入匹配指令的时候，携带数据源的必要参数
     */
    public void writeMatchData(int locValue, byte[] data) {
        LogUtils.info(TAG, "写入配对指令帧 ： data ：" + HexUtils.bytesToDebugString(data));
        // The timeout is scheduled and listeners are told before the frame is sent. With no
        // source, nothing is scheduled and writeData below only logs.
        if (mDataSource != null) {
            // schedule the match timeout check after 120 s
            mDataSource.sendHandleMessage(BaseDataSource.HANDLE_CHECK_MATCH, locValue, null, BaseDataSource.TIRE_MATCH_OVER_TIME);
            mDataSource.noticeOnMatchTireBefore(locValue);
        }
        writeData(data);
    }

    public void notice(TirePressureBean bean) {
        if (mDataSource == null) {
            return;
        }
        // elapsedRealtime is monotonic, so wall-clock changes can't disturb the throttle.
        long currentTime = SystemClock.elapsedRealtime();
        // A missing entry counts as 0. Example: logged at 100000 ms, a bean at 105000 ms is not
        // logged, one at 110001 ms is.
        Long lastTime  = times.get(bean.getLocTireValue());

        if(currentTime - (lastTime == null ? 0 : lastTime)  > 10 * 1000) {
            times.put(bean.getLocTireValue(), currentTime);

            LogUtils.info(TAG, getClass().getSimpleName() + " : " + bean);
        }
        // Runs for every bean, whether or not it was logged.
        mDataSource.notice(bean, getProtocol());
    }
}
