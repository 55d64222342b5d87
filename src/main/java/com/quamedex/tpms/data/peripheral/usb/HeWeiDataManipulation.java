/*
 * Decodes frames from a tire-pressure receiver and drives its pairing mode. onNewData drops empty
 * input and chunks that fail an XOR check. onDataReceived then dispatches on the byte at index 2:
 * pairing replies go to dealOrderData, and tire frames become a TirePressureBean built by
 * dealTireData from bytes 3 to 6. Type 0x08 frames are held for 3000 ms after the first one
 * arrives, then released together by a Timer or by the next late frame, both under this object's
 * lock. matchTire and exitTireMatch build six-byte commands whose last byte is the XOR of the
 * first five.
 */
package com.quamedex.tpms.data.peripheral.usb;

import android.util.Log;

import androidx.annotation.NonNull;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.Protocol;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.data.BaseDataSource;
import com.quamedex.tpms.data.CompatDataSource;
import com.quamedex.tpms.data.TireDataManipulator;
import com.quamedex.tpms.utils.HexUtils;
import com.quamedex.tpms.utils.TirePressureParser;
import com.quamedex.tpms.utils.TpmsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 数据处理器
 */
public class HeWeiDataManipulation extends TireDataManipulator {
    /**
     * 日志标签
     */
    private static final String TAG = HeWeiDataManipulation.class.getSimpleName();

    private static final byte TIRE_QUERY = 2; // 轮胎请求
    private static final byte TIRE_MATCH = 0x01; // 触发配对指令

    private static final byte TIRE_MATCH_EXIT = 0x6; // 退出配对指令
    /**
     * Values of byte 3 in a 0x06 reply; dealOrderData acts only on TIRE_MATCHING and
     * TIRE_MATCH_SUCCESS.
     */
    private static final byte TIRE_MATCHING = 0x10; // 正在配对中
    private static final byte TIRE_MATCH_SUCCESS = 0x18; // 配对成功


    /**
     * Values of byte 2 that onDataReceived dispatches on; 0x09 is handled there as a literal.
     */
    private static final byte STATE_STUDY = 0x6;
    private static final byte STATE_CHANGE_TIRE = 0x07;
    private static final byte STATE_GET_DATA = 0x08;


    /**
     * Receiver codes for the four positions; app index 1 maps to 0x10 and index 2 to 0x01.
     */
    private static final byte LEFT_TOP_TIRE = 0x00;
    private static final byte RIGHT_TOP_TIRE = 0x01;
    private static final byte LEFT_BOTTOM_TIRE = 0x10;
    private static final byte RIGHT_BOTTOM_TIRE = 0x11;

    /**
     * 验码范围值 对码时候前四个
     */
    private byte[] mCheckBytes = new byte[]{
            (byte) 0x55, (byte) 0xAA, 0x06, TIRE_MATCH_SUCCESS, TIRE_MATCH
    };
    /**
     * Set true when a 0x08 frame is delivered, and volatile because isRealManipulator reads it
     * from other threads.
     */
    private volatile boolean mIsRealManipulator = false;

    public HeWeiDataManipulation(CompatDataSource compatDataSource) {
        super(compatDataSource, Protocol.UsbHW.INSTANCE);
    }




    /**
     * Creates the list lazily because noticeDelaysDatas resets it to null after each flush.
     */
    private void addDelaysData(TirePressureBean delaysData) {
        if (null == mDelayedBeans) {
            mDelayedBeans = new ArrayList<>();
        }
        mDelayedBeans.add(delaysData);
    }




    @Override
    public void cancelMatchTire() {
        exitTireMatch();
    }

    @Override
    public void exchangeTireLocation(int tireLocation1, int tireLocation2) {

    }

    /**
     * Needs at least 7 bytes, and byte 3 also keys the reused bean; a shorter frame throws, which
     * onNewData catches.
     */
    public TirePressureBean dealTireData(byte[] vals) {
        TirePressureBean bean = getReusingBean(vals[3]);
        dealWithTireLocation(vals[3], bean);
        dealWithPressed(vals[4], bean);
        dealWithTemperature(vals[5], bean);
        dealWithWarning(vals[6], bean);

        return bean;
    }

    @NonNull
    @Override
    public DataSource getDataSourceType() {
        return DataSource.PeripheralUsb1.INSTANCE;
    }

    @Override
    public boolean isRealManipulator() {
        return mIsRealManipulator;
    }

    @Override
    public void matchTire(final int tireLocation) {
        // An unknown location gives -1, which still goes into the frame and into mCheckBytes.
        final byte tireLocationTW = assistantToTw(tireLocation);
        // The target code becomes the last element of mCheckBytes, which dealOrderData's
        // comparison loop stops short of.
        mCheckBytes[mCheckBytes.length - 1] = tireLocationTW;
        // 设置发送轮胎设置信息
        final byte[] orders = new byte[]{
                (byte) 0x55, (byte) 0xAA, 0x06,
                TIRE_MATCH, tireLocationTW,
                0x00
        };
        // Example for location 1: code 0x10, and 55^AA^06^01^10 is E8, giving the frame 55 AA 06
        // 01 10 E8.
        orders[orders.length - 1] = sum(orders);
        // Arms the 120000 ms match timeout before the frame is written.
        sendHandleMessage(BaseDataSource.HANDLE_CHECK_MATCH, tireLocation, null, BaseDataSource.TIRE_MATCH_OVER_TIME);
        // 发送命令
        writeMatchData(tireLocation, orders);
        LogUtils.info(TAG, "写入配对指令帧 ： data ： " + HexUtils.bytesToDebugString(orders));
    }

    @Override
    public void onDestroy() {
        // Cancelling drops a pending flush, so beans still in mDelayedBeans are not delivered by
        // the timer.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onHandleCheckMatchOverTime(final int tireLocation) {
    }

    @Override
    public void onNewData(byte[] bytes) {
        try {
            if (bytes == null || bytes.length <= 0) {
                return;
            }
            // 添加数据验证
            if (!this.buffer_true(bytes)) {
                return;
            }
            onDataReceived(bytes);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRunError(Exception e) {
        e.printStackTrace();
    }

    private byte assistantToTw(int location) {
        byte nowState = -1;
        switch (location) {
            case 0:
                nowState = LEFT_TOP_TIRE;
                break;
            case 1:
                nowState = LEFT_BOTTOM_TIRE;
                break;
            case 2:
                nowState = RIGHT_TOP_TIRE;
                break;
            case 3:
                nowState = RIGHT_BOTTOM_TIRE;
                break;
            default:
                LogUtils.info(TAG, "assistantToTw() : orderLoc:" + (nowState) + " tireLocAssistant : " + location);
                break;
        }
        return nowState;
    }

    /**
     * Passes as soon as the XOR of bytes 0..j equals byte j+1 for any j, not only at the last
     * byte; for example, 55 AA FF passes at j = 1. A one-byte chunk never passes.
     */
    private boolean buffer_true(final byte[] data) {
        byte checkDate = 0x0;
        for (int j = 0; j < data.length - 1; j++) {
            checkDate ^= data[j];
            if (checkDate == data[j + 1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Byte 3 is the reply kind and byte 4 the receiver location code.
     */
    private void dealOrderData(byte[] data) {
        int tireLocation = twToAssistant(data[4]);
        switch (data[3]) {
            case TIRE_MATCHING: {
                LogUtils.info(TAG, "正在配对中");
                noticeOnMatchingTire(tireLocation);
                break;
            }
            case TIRE_MATCH_SUCCESS:{
                // The match timeout is removed before the reply is judged, so it cannot fire
                // during handling.
                removeMatchTyreCheck();
                // Bytes 0 to 3 are compared with 55 AA 06 18; the location element of mCheckBytes
                // is outside this bound.
                int length = mCheckBytes.length - 1;
                // 验证数据是否符合预期

                for (int cp = 0; cp < length; cp++) {
                    if (mCheckBytes[cp] != data[cp]) {
                        LogUtils.info(TAG, "数据不正确，为配对失败 data："
                                + HexUtils.bytesToDebugString(data));
                        noticeOnMatchTireResult(tireLocation, false);
                        // On a mismatch, failure is reported and pairing is left before returning;
                        // the success path also leaves pairing.
                        exitTireMatch();
                        return;
                    }
                }

                // 通知学习结果
                noticeOnMatchTireResult(tireLocation, true);
                // 退出学习模式
                exitTireMatch();
                LogUtils.info(TAG, "配对成功 : data："
                        + HexUtils.bytesToDebugString(data));
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 处理压力，换算为 kPa、bar 和 psi
     *
     * @param pressed    压强原始值
     * @param orderBytes 最终结果bean
     */
    private void dealWithPressed(byte pressed, TirePressureBean orderBytes) {
        // The binary round trip yields the byte's unsigned value, 0 to 255.
        String st = Integer.toBinaryString((pressed & 0xFF));
        int mPressValue1 = Integer.valueOf(st, 2).intValue();
        int mPressValue2 = (int) (mPressValue1 * TirePressureParser.PRESSURE_FACTOR);
        // mPressValue2 is in kPa. Example: with 253, integer division gives 25, so bar is 2.5; psi
        // is round(253 / 6.89 * 10) / 10, which is 36.7; kPa stays 253.
        orderBytes.setBar((double) Math.round(mPressValue2 / 10) / 10);

        orderBytes.setPsi((double) Math.round(mPressValue2 / 6.89D * 10) / 10);
        orderBytes.setKpa((Math.round((mPressValue2)) * 10) / 10);
    }

    /**
     * 处理温度，范围 -50~205℃，单位：1℃
     *
     * @param temperature 温度
     * @param bean        结果bean
     */
    private void dealWithTemperature(byte temperature, TirePressureBean bean) {
        // The unsigned byte minus 50, so 0x4B (75) gives 25 °C and 0 gives -50.
        int t = Integer.valueOf(Integer.toBinaryString((temperature & 0xFF)), 2) - 50;
        bean.setTemperatureC(t);
        bean.setTemperatureF(TpmsHelper.celsiusToFahrenheit(t));
    }

    /**
     * 轮胎位置
     *
     * @param tireLoc 轮胎位置
     * @param bean    结果
     */
    private void dealWithTireLocation(byte tireLoc, TirePressureBean bean) {
        int loc = twToAssistant(tireLoc);
        bean.setLocTireValue(loc);
    }


    /**
     * 处理警告信息
     *
     * @param warn 警告信息
     * @param bean 结果bean
     */
    private void dealWithWarning(byte warn, TirePressureBean bean) {
        // The hex text is parsed back to an int whose flag bits give leak, low battery and lost
        // signal; battery voltage is set to -1.0 whatever the frame holds.
        int warnVal = Integer.parseInt(HexUtils.byteToHex(warn), 16);
        bean.setAirLeakage(TirePressureParser.isFlag8Set(warnVal));
        bean.setBatLow(TirePressureParser.isFlag16Set(warnVal));
        bean.setBatVal(-1.0F);
        bean.setSignalLost(TirePressureParser.isFlag32Set(warnVal));
    }

    /**
     * XOR of every byte except the last, which is the slot the callers fill with this result.
     */
    private byte sum(byte[] data) {
        byte checkDate = 0x0;
        for (int j = 0; j < data.length - 1; j++) {
            checkDate ^= data[j];
        }
        return checkDate;
    }

    /**
     * Inverse of assistantToTw; unknown codes give -1 and are logged.
     */
    private int twToAssistant(byte loc) {
        int tireLocation = -1;
        switch (loc) {
            case LEFT_TOP_TIRE:
                tireLocation = 0;
                break;
            case LEFT_BOTTOM_TIRE:
                tireLocation = 1;
                break;
            case RIGHT_TOP_TIRE:
                tireLocation = 2;
                break;
            case RIGHT_BOTTOM_TIRE:
                tireLocation = 3;
                break;
            default:
                Log.e(TAG, "twToAssistant() unknown : tireLoc:" + (tireLocation) + " tireLocTw:" + loc);
                break;
        }
        return tireLocation;
    }

    /**
     * Runs from the timer task or from onDataReceived, both holding this object's lock. It does
     * nothing once destroyed or with no buffered beans; otherwise it delivers them in arrival
     * order and drops the list.
     */
    private void noticeDelaysDatas(String name) {
        Log.e(TAG, "noticeDelaysDatas: " + name);
        if (!isDestroyed()&&null!=mDelayedBeans&&mDelayedBeans.size()>0) {
            mIsRealManipulator = true;
            for (TirePressureBean bean : mDelayedBeans) {
                notice(bean);
            }
            mDelayedBeans.clear();
            mDelayedBeans = null;
        }
    }

    /**
     * 当接收到数据包信息 解析数据包
     *
     * @param data 数据包数据
     */
    private void onDataReceived(final byte[] data) {
        // Index 2 is read without a length check; a chunk shorter than three bytes throws and is
        // caught in onNewData.
        switch (data[2]) {
            case STATE_STUDY: {
                // 配对指令返回
                LogUtils.info(TAG, " 0x06:");
                dealOrderData(data);
                break;
            }
            case STATE_CHANGE_TIRE: {
                LogUtils.info(TAG, " 0x07:");
                break;
            }
            case STATE_GET_DATA: {
                LogUtils.info(TAG, " 0x08:");
                // Shared with the timer task: mDelayHandle is -1 before the first data frame, the
                // arrival time while collecting, and 0 once the window has closed.
                synchronized (this) {
                    // 延时处理已结束，直接通知
                    if (mDelayHandle == 0) {
                        mIsRealManipulator = true;
                        notice(dealTireData(data));
                    } else if (mDelayHandle < 0) {
                        // The first data frame opens the 3000 ms window and schedules a one-shot
                        // Timer to flush the buffer.
                        mDelayHandle = System.currentTimeMillis();

                        // 添加消息延时处理
                        addDelaysData(dealTireData(data));
                        if (mTimer == null) {
                            mTimer = new Timer();
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // If a late frame already flushed, the list is null and the
                                    // task only resets state.
                                    synchronized (HeWeiDataManipulation.this) {
                                        mDelayHandle = 0;
                                        noticeDelaysDatas("timer task");
                                        mTimer = null;
                                    }
                                }
                            }, 3000);
                        }
                        Log.e(TAG, "onDataReceived: 延时处理");
                    }
                    // 3 秒之内收集数据
                    else if (System.currentTimeMillis() - mDelayHandle < 3000) {
                        addDelaysData(dealTireData(data));
                    } else {
                        // 否则通知已收集的数据
                        mDelayHandle = 0;
                        addDelaysData(dealTireData(data));
                        noticeDelaysDatas("system time");
                    }
                }

                break;
            }
            case 0x09: {
                // 0x09 frames skip the delay window and leave mIsRealManipulator unchanged.
                notice(dealTireData(data));
                LogUtils.info(TAG, " 0x09:");
                break;
            }
            default:
                break;
        }
    }




    private void exitTireMatch() {
        LogUtils.info(TAG, "HeWeiDataManipulation exitTireMatch()");
        // Any pending match timeout is cleared before the exit frame goes out.
        removeMatchTyreCheck();
        // 85 AA 06 06 00 SUM
        final byte[] orders = new byte[]{
                (byte) 0x55, (byte) 0xAA, 0x06,
                TIRE_MATCH_EXIT,
                0x00, 0
        };
        // For 55 AA 06 06 00 the XOR is FF, so the frame ends in FF.
        orders[orders.length - 1] = sum(orders);
        try {
            LogUtils.info(TAG, "退出轮胎配对 : DATA: " + HexUtils.bytesToDebugString(orders));
            writeData(orders);
            // Listeners hear of the cancel only if writeData returns without throwing.
            noticeOnMatchingCancelLearn();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds beans buffered during the 3000 ms window and is null between flushes.
     */
    private List<TirePressureBean> mDelayedBeans = null;

    private Timer mTimer;
    /**
     * Read and written only while holding this object's lock.
     */
    private long mDelayHandle = -1;
}
