/*
 * Reads tire-pressure data from the vehicle's body-data channel into the shared tire beans, and
 * sends wheel-swap commands back down the same channel. The constructor opens the channel through
 * TWUtilWrapper and registers a Handler. Incoming frames are split by type into tire readings,
 * pairing progress and the high-pressure threshold setting. The Tire enum maps between the app's
 * local wheel index and the protocol's wheel code, and each lookup filters by the car's current
 * tire count, so the 4-tire and 6-tire layouts can share codes.
 */
package com.quamedex.tpms.data.auto.tw;

import android.annotation.SuppressLint;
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
import com.quamedex.tpms.utils.TpmsHelper;

import java.util.Arrays;

public class OriginalVehicleDataSource extends BaseDataSource {
    public static final String TAG = OriginalVehicleDataSource.class.getSimpleName();

    private final TWUtilWrapper mTWUtil;
    /**
     * Cached once because Enum.values() returns a new array on each call, and both location
     * lookups scan it.
     */
    private final Tire[] TIRES = Tire.values();
    /**
     * Wheel order of the four 4-byte records in a whole-car frame; record i is written to the bean
     * of TIRES_4_ORDER[i].
     */
    private final Tire[] TIRES_4_ORDER = {Tire.LeftTop, Tire.RightTop, Tire.LeftBottomInside4, Tire.RightBottomInside4};
    /**
     * For six tires the outer rear wheels come before the inner ones, matching the record order in
     * a 25-byte frame.
     */
    private final Tire[] TIRES_6_ORDER = {Tire.LeftTop, Tire.RightTop, Tire.LeftBottomOutside6, Tire.RightBottomOutside6, Tire.LeftBottomInside6, Tire.RightBottomInside6};
    /**
     * Uses the no-arg Handler constructor, so it binds to the Looper of the thread constructing
     * this source; that thread must have a Looper, or construction throws.
     */
    private final Handler mHandler = new Handler() {
        @SuppressLint({"DefaultLocale", "LongLogTag"})
        @Override
        public void handleMessage(Message msg) {
            int dataType = msg.arg1;
            if (DFLog.DEBUG)
                DFLog.d(TAG, "OriginalVehicleDataSource receive %s data, dataType = %s", Integer.toHexString(msg.what), dataType);

            if (msg.what == TwCmd.CarBodyData.receiveId) {
                byte[] data = (byte[]) msg.obj;
                if (DFLog.DEBUG)
                    DFLog.d(TAG, "OriginalVehicleDataSource receive data = %s, HEX = %s", Arrays.toString(data), Tools.bytesToHexString(data));

                // A frame whose data[0] is 0x04 or 0x07 carries every wheel at once; any other
                // first byte is the protocol code of a single wheel whose record starts at offset
                // 1.
                if (dataType == 0x03) { //胎压数据
                    byte tireNumber = data[0];
                    if (tireNumber == 0x04 || tireNumber == 0x07) {
                        Tire[] TIRES_ORDER = null;
                        int tireSize = 0;
                        if (tireNumber == 0x04) {
                            // One count byte plus four 4-byte records gives 1 + 4 * 4 = 17; a
                            // frame of any other length is dropped whole, and count byte 0x07
                            // likewise needs 1 + 6 * 4 = 25.
                            if (data.length != 17) return;
                            TIRES_ORDER = TIRES_4_ORDER;
                            tireSize = 4;
                        } else {
                            if (data.length != 25) return;
                            TIRES_ORDER = TIRES_6_ORDER;
                            tireSize = 6;
                        }

                        // Record offsets step by 4 from 1, so for six tires they are 1, 5, 9, 13,
                        // 17 and 21.
                        for (byte index = 0, tireOffsetIndex = 1; index < tireSize; index++, tireOffsetIndex += 4) {
                            handleSingleTireData(TIRES_ORDER[index], data, tireOffsetIndex);
                        }

                    } else {
                        Tire tire = convertToLocalLoc(tireNumber);
                        handleSingleTireData(tire, data, (byte) 1);
                    }
                } else if (dataType == 0x4) {//匹配胎压开始 + 结果
                    int tireLoc = convertToLocalLoc(data[0]).localLoc;
                    // data[0] is the wheel's protocol code and data[1] the phase; any phase other
                    // than these three is ignored, and an unmatched code gives Unknown, whose
                    // localLoc is -1.
                    if (data[1] == 0x10) {//开始匹配
                        noticeOnMatchingTire(tireLoc);
                    } else if (data[1] == 0x18) {//匹配成功
                        noticeOnMatchTireResult(tireLoc, true);
                    } else if (data[1] == 0x20) {//匹配失败
                        noticeOnMatchTireResult(tireLoc, false);
                    }

                } else if (dataType == 0x05) {//交换位置
                } else if (dataType == 0x06) {//高压阈值
                    // The threshold is a base-250 two-byte value, e.g. bytes 0x01 and 0x0A give 1
                    // * 250 + 10 = 260; only this value is stored, passing true to the setting.
                    int highPressureLimit = (data[0] & 0xff) * 250 + (data[1] & 0xff);
                    byte offset = data[2];
                    byte shift = data[3];
                    byte switch_ = data[4];
                    TirePressureUserSetting.getSetting().setHighPressureThresholdValue(highPressureLimit, true);
                }
            }
        }

        private void handleSingleTireData(Tire tire, byte[] data, byte tireOffsetIndex) {
            TirePressureBean tireBean = getTirePressureBean(tire.localLoc);
            // Pressure in kPa is big-endian over two unsigned bytes, e.g. 0x00 and 0xF0 give 240;
            // bar and psi are derived from it.
            int kpa = (data[tireOffsetIndex] & 0xff) * 256 + (data[tireOffsetIndex + 1] & 0xff);
            double bar = TpmsHelper.kpa2bar(kpa);
            double psi = TpmsHelper.kpa2psi(kpa);
            tireBean.setKpa(kpa);
            tireBean.setBar(bar);
            tireBean.setPsi(psi);
            // Temperature is stored with an offset of 50, so byte 75 means 25 degrees Celsius and
            // byte 0 means -50.
            int temp_c = (data[tireOffsetIndex + 2] & 0xff) - 50;
            tireBean.setTemperature_C(temp_c);
            tireBean.setTemperature_F(TpmsHelper.temp_c_2_f(temp_c));

            DFLog.d(TAG, "dataLength=%s, tire=%s, kpa=%s, bar=%s, psi=%s, temp_c=%s", data.length, tire.toString, kpa, bar, psi, temp_c);

            int diagnostic = (data[tireOffsetIndex + 3] & 0xff);
            // (d | mask) != d is true only when the bit is clear, so the negation sets batLow when
            // bit 0x08 is on and signal when bit 0x10 is on.
            tireBean.setBatLow(!((diagnostic | 0x8) != diagnostic));
            tireBean.setSignal(!((diagnostic | 0x10) != diagnostic));

            notice(tireBean);
        }
    };

    public OriginalVehicleDataSource(IOperate.DataConsumer consumer) {
        super(consumer);
        mTWUtil = new TWUtilWrapper();
        // A return of 0 means the channel opened; removing the tag first stops the same Handler
        // being registered twice, and on failure no handler is added, so no frames reach this
        // source.
        int open = mTWUtil.open(TwCmd.CarBodyData.openId);
        if (open == 0) {
            DFLog.d(TAG, "TWUtil open success...");
            mTWUtil.removeHandler(TAG);
            mTWUtil.addHandler(TAG, mHandler);
        } else {
            DFLog.d(TAG, "TWUtil open fail...");
        }
    }

    private enum Tire {
        /**
         * Protocol codes repeat across layouts, with 0x00 and 0x03 each used by one 4-tire and one
         * 6-tire wheel, so tireNum says which car tire counts an entry applies to.
         */
        LeftTop("左前", new int[]{4, 6}, 0, 0x01),
        LeftBottomInside4("左后/左后内侧", new int[]{4}, 1, 0x00),
        LeftBottomInside6("左后/左后内侧", new int[]{6}, 1, 0x05),
        LeftBottomOutside6("左后外侧", new int[]{6}, 4, 0x00),
        RightTop("右前", new int[]{4, 6}, 2, 0x02),
        RightBottomInside4("右后/右后内侧", new int[]{4}, 3, 0x03),
        RightBottomInside6("右后/右后内侧", new int[]{6}, 3, 0x06),
        RightBottomOutside6("右后外侧", new int[]{6}, 5, 0x03),
        Unknown("未知轮胎", new int[]{4}, -1, -1);
        public final String name;
        public final int[] tireNum;
        public final int localLoc;
        public final int protocolLoc;
        public final String toString;

        Tire(String name, int[] tireNum, int localLoc, int protocolLoc) {
            this.name = name;
            this.tireNum = tireNum;
            this.localLoc = localLoc;
            this.protocolLoc = protocolLoc;
            this.toString = "{" + name + "(" + Arrays.toString(tireNum) + ")" +
                    ", localLoc=" + localLoc +
                    ", protocolLoc=" + protocolLoc +
                    '}';
        }

        @Override
        public String toString() {
            return toString;
        }
    }

    @Override
    protected void handleMatchOverTime(int tireLoc) {

    }

    @Override
    public void matchTire(int localLoc) {

    }

    @Override
    public void cancelMatchTire() {

    }

    @Override
    public void exchangeTireLocation(final int tireLoc1, final int tireLoc2) {
        Tire t1 = convertToProtocolLoc(tireLoc1);
        Tire t2 = convertToProtocolLoc(tireLoc2);

        byte[] exchangeCMD = new byte[]{
                0x10,
                (byte) t1.protocolLoc,
                (byte) t2.protocolLoc,
                (byte) 0xFF,
                (byte) 0xFF
        };
        DFLog.i(TAG, "exchangeTireLocation t1:" + t1.toString + ", t2:" + t2.toString);
        mTWUtil.write(TwCmd.CarBodyData.receiveId, 3, 5, exchangeCMD);

        // Success is reported one second later on the handler's thread, whatever the vehicle
        // replies.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //bus返回没有处理
                noticeOnExchangeResult(tireLoc1, tireLoc2, true);
            }
        }, 1000);
    }

    private Tire convertToLocalLoc(int protocolLoc) {
        for (Tire tire : TIRES) {
            // The tire-count filter resolves shared codes, e.g. code 0x00 gives LeftBottomInside4
            // on a 4-tire car and LeftBottomOutside6 on a 6-tire car.
            if (tire.protocolLoc == protocolLoc && contains(tire.tireNum, TpmsHelper.getCarTiresNumber())) {
                return tire;
            }
        }
        return Tire.Unknown;
    }

    private Tire convertToProtocolLoc(int localLoc) {
        for (Tire tire : TIRES) {
            if (tire.localLoc == localLoc && contains(tire.tireNum, TpmsHelper.getCarTiresNumber())) {
                return tire;
            }
        }
        return Tire.Unknown;
    }

    private static boolean contains(int[] nums, int target) {
        for (int num : nums) {
            if (num == target){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean neverDestroy() {
        return true;
    }

    @Override
    public void writeData(byte[] data) {

    }
}
