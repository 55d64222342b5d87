/*
 * Receives tire-pressure messages from the vehicle head unit through a TWUtilWrapper handler and
 * turns them into TirePressureBean updates, match notifications and a high-pressure threshold
 * setting. The constructor opens the channel and registers mHandler under TAG. After that, each
 * message whose what equals CarBodyData.receiveId is dispatched by its arg1 data type. Tire
 * positions are remapped between protocol and local numbering with one swap table, and
 * exchangeTireLocation reports its result after a fixed one-second delay.
 */
package com.quamedex.tpms.data.auto;

import android.os.Handler;
import android.os.Message;

import com.cz.usbserial.util.Tools;
import com.quamedex.bases.utils.DFLog;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.config.TirePressureUserSetting;
import com.quamedex.tpms.data.BaseDataSource;
import com.quamedex.tpms.data.IOperate;
import com.quamedex.tpms.data.system.tw.TWUtilWrapper;
import com.quamedex.tpms.data.system.tw.TwCmd;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

public class OriginalVehicleDataSource extends BaseDataSource {
    public static final String TAG = OriginalVehicleDataSource.class.getSimpleName();
    private final TWUtilWrapper mTWUtil = new TWUtilWrapper();
    /**
     * 车机协议处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 selects the payload layout, and msg.obj holds the raw bytes for receiveId
            // messages.
            int dataType = msg.arg1;
            if (DFLog.DEBUG) {
                DFLog.d(TAG, "OriginalVehicleDataSource receive %s data, dataType = %s", Integer.toHexString(msg.what), dataType);
            }
            if (msg.what == TwCmd.CarBodyData.receiveId) {
                byte[] data = (byte[]) msg.obj;
                if(DFLog.DEBUG) {
                    DFLog.d(TAG,"OriginalVehicleDataSource receive data = %s, HEX = %s",Arrays.toString(data),Tools.bytesToHexString(data));
                }
                // Per-tire report: byte 0 is the position, bytes 1-2 are big-endian kPa, byte 3 is
                // the temperature plus 50, and byte 4 holds status flags.
                if (dataType == 3) {
                    int loc = data[0];
                    loc = convertToLocalLoc(loc);
                    TirePressureBean bean = getTirePressureBean(loc);
                    // Example: bytes 0x00, 0xDC give 220 kPa, which becomes 2.2 bar and 31.9 psi
                    // (220 / 6.895 = 31.907).
                    int pressureKPA = (data[1] & 0xFF) * 256 + (data[2] & 0xFF);
                    double pressureBAR = kpa2bar(pressureKPA);
                    double pressurePSI = kpa2psi(pressureKPA);
                    bean.setKpa(pressureKPA);
                    bean.setBar(pressureBAR);
                    bean.setPsi(pressurePSI);

                    // Example: byte 75 gives 25 °C, and 25 * 1.8 + 32 gives 77.0 °F, rounded to
                    // one decimal.
                    int temp_C = (data[3] & 0xFF) - 50;
                    double temp_F = Math.round((temp_C * 1.8 + 32) * 10) / 10D;
                    bean.setTemperature_C(temp_C);
                    bean.setTemperature_F(temp_F);
                    DFLog.d(TAG, "loc = %s, kpa = %s, bar = %s, psi = %s, temp_c = %s", loc, pressureKPA, pressureBAR, pressurePSI, temp_C);
                    int state = data[4] & 0xFF;
                    // OR-ing a mask leaves state unchanged only when that bit is already set, so
                    // 0x08 marks low battery and 0x10 marks signal.
                    boolean batteryLow = (state | 0x08) == state;
                    boolean signal = (state | 0x10) == state;
                    bean.setBatLow(batteryLow);
                    bean.setSignal(signal);
                    notice(bean);
                } else if (dataType == 4) {
                    // data[0] is a signed byte, so any value outside 0-3 maps to -1.
                    int loc = data[0];
                    loc = convertToLocalLoc(loc);
                    // Status bytes other than these three produce no notification.
                    if (data[1] == 0x10) {
                        //发送匹配胎压，等待车机响应
                        noticeOnMatchingTire(loc);
                    } else if (data[1] == 0x18) {
                        //匹配成功
                        noticeOnMatchTireResult(loc, true);
                    } else if (data[1] == 0x20) {
                        //匹配失败
                        noticeOnMatchTireResult(loc, false);
                    }
                } else if (dataType == 6) {
                    // Example: bytes 1 and 10 give 1 * 250 + 10 = 260, which is stored as the
                    // high-pressure threshold.
                    int high = (data[0] & 0xFF) * 250 + (data[1] & 0xFF);
                    int mid = data[2];
                    int low = data[3];
                    int all = data[4];
                    //更新高胎压设置
                    TirePressureUserSetting.getSetting().setHighPressureThresholdValue(high, true);
                }
            }
        }
    };

    /**
     * English symbols force '.' as the decimal separator, so Double.parseDouble can read the
     * formatted text in any default locale.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * kpa 转bar
     * 1bar=100KPA=100000Pa
     *
     * @param kpa kpa
     * @return BAR
     */
    private double kpa2bar(int kpa) {
        // Formatting with "0.0" keeps one decimal, so 220 kPa yields 2.2.
        return Double.parseDouble(decimalFormat.format(kpa * 1.0F / 100));
    }

    /**
     * kpa 转psi
     * 1psi=6.895kpa
     *
     * @param kpa kpa
     * @return PSI
     */
    private double kpa2psi(int kpa) {
        return Double.parseDouble(decimalFormat.format(kpa / 6.895f));
    }

    public OriginalVehicleDataSource(IOperate.DataConsumer dataConsumer) {
        super(dataConsumer);
        // Only a return of 0 counts as success. On failure, mHandler is never registered and
        // receives no data.
        if (mTWUtil.open(TwCmd.CarBodyData.openId) == 0) {
            DFLog.d(TAG, "TWUtil open success...");
            mTWUtil.removeHandler(TAG);
            mTWUtil.addHandler(TAG, mHandler);
        } else {
            DFLog.d(TAG, "TWUtil open fail...");
        }

    }

    @Override
    protected void handleMatchOverTime(int tireLoc) {

    }

    @Override
    public void exchangeTireLocation(final int tireLoc1, final int tireLoc2) {
        // Command layout: 0x10, then the two positions in protocol numbering, then two 0xFF bytes.
        byte[] data = new byte[5];
        data[0] = 0x10;
        data[1] = (byte) convertToProtocolLoc(tireLoc1);
        data[2] = (byte) convertToProtocolLoc(tireLoc2);
        data[3] = (byte) 0xFF;
        data[4] = (byte) 0xFF;
        mTWUtil.write(TwCmd.CarBodyData.receiveId, 0x03, 5, data);
        //交换后响应
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                noticeOnExchangeResult(tireLoc1, tireLoc2, true);
            }
        }, 1000);
    }

    @Override
    public void matchTire(int tireLoc) {

    }

    /**
     * 车机上报数据的轮胎位置与本地轮胎位置数据映射
     *
     * @return 本地轮胎位置，未知位置返回 -1
     */
    private int convertToLocalLoc(int sourceLoc) {
        // Swaps positions 0 and 1 and keeps 2 and 3. Any other input returns -1.
        int loc = -1;
        switch (sourceLoc) {
            case 0:
                loc = 1;
                break;
            case 1:
                loc = 0;
                break;
            case 2:
                loc = 2;
                break;
            case 3:
                loc = 3;
                break;
        }
        return loc;
    }

    private int convertToProtocolLoc(int localLoc) {
        // The swap table is its own inverse, so this one mapping also converts local positions
        // back to protocol ones.
        return convertToLocalLoc(localLoc);
    }


    @Override
    public void cancelMatchTire() {

    }

    @Override
    public boolean neverDestroy() {
        // Always true for this source.
        return true;
    }

    @Override
    public void writeData(byte[] source) {

    }
}
