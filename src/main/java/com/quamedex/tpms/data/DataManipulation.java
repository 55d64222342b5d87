/*
 * Serves as the abstract base for subclasses that receive serial input and turn it into tire data,
 * pairing and exchange events. It holds one BaseDataSource, and each forwarding method checks that
 * reference for null, so once onDestroy clears it, writes and notices quietly do nothing. Pairing
 * runs in a fixed order: writeMatchData schedules a timeout message on the source, announces the
 * pairing and then writes the frame. A subclass either cancels the timeout through
 * removeMatchTyreCheck or handles it in onHandleCheckMatchOverTime.
 */
package com.quamedex.tpms.data;

import android.util.Log;

import com.cz.usbserial.driver.SerialInputOutputManager;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.utils.LogUtils;
import com.quamedex.tpms.utils.MyMath;

/**
 * 数据操纵者
 * <p>
 * 这里将拥有写数据、读数据的能力
 *
 */
public abstract class DataManipulation implements IOperate, SerialInputOutputManager.Listener {

    /**
     * This is the single path to the data source, and it is cleared by onDestroy, after which
     * every call below becomes a no-op.
     */
    private BaseDataSource mDataSource;
    protected static final boolean DEBUG = false;
    /**
     * Only onDestroy sets this, and nothing resets it, so isDestroyed stays true for the rest of
     * the object's life.
     */
    private boolean mDestroyed = false;

    public DataManipulation(BaseDataSource dataSource) {
        this.mDataSource = dataSource;
        Log.e("DataManipulation", getClass().getSimpleName() + "初始化");
    }

    /**
     * 是否真正的数据操纵者
     * <p>
     * 真正的数据操纵者表示: 这个数据收发类确实为当前的数据处理者(例如有输出返回,有数据进行了回调,或者这段时间内从未收到过数据)
     * 而不是盲目的,不经过识别的死藏在了代码中(可能是天线,或者是ABS等...)
     *
     * @return true:真正的数据操纵者
     */
    public abstract boolean isRealManipulator();

    @Override
    public void onDestroy() {
        Log.e("DataManipulation", getClass().getSimpleName() + "销毁了");
        // Clearing the reference stops later writes and callbacks from reaching a source that is
        // being torn down.
        mDataSource = null;
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * 写入数据
     * 有效数据的验证的状态将由子类决定
     *
     * @param data 数据
     */
    public void writeData(byte[] data) {
        // Any exception from the source's write is caught and printed here, so callers never learn
        // that a write failed.
        try {
            if (mDataSource != null && data != null) {
                mDataSource.writeData(data);
            } else {
                Log.e("DataManipulation", "mDataSource = null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeMatchData(int tireLoc, byte[] data) {
        LogUtils.e("写入配对指令帧 ： data ：" + MyMath.byteToHexString(data));
        if (mDataSource != null) {
            /* 配对超时检查 */
            mDataSource.sendHandleMessage(BaseDataSource.HANDLE_CHECK_MATCH, tireLoc, null, BaseDataSource.TIRE_MATCH_OVER_TIME);
            mDataSource.noticeOnMatchTireBefore(tireLoc);
        }
        writeData(data);
    }

    /**
     * 获取可复用的{@link TirePressureBean}
     *
     * @param tireLoc 胎位
     */
    public TirePressureBean getReusingBean(int tireLoc) {
        // This returns null after onDestroy or when no source was given, so callers must check the
        // result before using it.
        return mDataSource != null ? mDataSource.getTirePressureBean(tireLoc) : null;
    }

    /**
     * 通知数据源传感器有新的数据改变了
     *
     * @param tireInfo 当前改变的数据的实体类
     */
    public void notice(TirePressureBean tireInfo) {
        if (mDataSource != null) {
            mDataSource.notice(tireInfo);
        }
    }

    /**
     * 通知传感器配对结果
     *
     * @param success 配对结果
     */
    public void noticeOnMatchTireResult(int tireLoc, boolean success) {
        if (mDataSource != null) {
            mDataSource.noticeOnMatchTireResult(tireLoc, success);
        }
    }

    /**
     * 取消配对的状态
     */
    public void noticeOnMatchingCancelLearn() {
        if (mDataSource != null) {
            mDataSource.noticeOnMatchingCancelLearn();
        }
    }

    /**
     * 通知传感器配对中
     *
     * @param tireLoc 胎位
     */
    protected void noticeOnMatchingTire(int tireLoc) {
        if (mDataSource != null) {
            mDataSource.noticeOnMatchingTire(tireLoc);
        }
    }

    protected void noticeOnExchangeBefore(int tireLoc1, int tireLoc2) {
        if (mDataSource != null) {
            mDataSource.noticeOnExchangeBefore(tireLoc1, tireLoc2);
        }
    }

    protected void noticeOnExchange(int tireLoc1, int tireLoc2) {
        if (mDataSource != null) {
            mDataSource.noticeOnExchange(tireLoc1, tireLoc2);
        }
    }

    protected void noticeOnExchangeResult(int tireLoc1, int tireLoc2, boolean result) {
        if (mDataSource != null) {
            mDataSource.noticeOnExchangeResult(tireLoc1, tireLoc2, result);
        }
    }

    /**
     * 移除配对超时检查
     */
    protected void removeMatchTyreCheck() {
        if (mDataSource != null) {
            // Only the message code is matched here, so every pending match check is removed
            // whatever its tire location.
            mDataSource.mHandler.removeMessages(BaseDataSource.HANDLE_CHECK_MATCH);
        }
    }

    /**
     * 当配对超时的时候
     *
     * @param tireLoc 胎位
     */
    public abstract void onHandleCheckMatchOverTime(int tireLoc);

    /**
     * 发送延迟执行任务
     *
     * @param what        任务标识
     * @param arg1        arg1
     * @param arg2        arg2
     * @param delayMillis 延迟时间的
     */
    protected void sendHandleMessage(int what, int arg1, Object arg2, long delayMillis) {
        if (mDataSource != null) {
            mDataSource.sendHandleMessage(what, arg1, arg2, delayMillis);
        }
    }

    /**
     * This does nothing unless a subclass overrides it.
     */
    @Override
    public void querySensorVoltage() {

    }

}
