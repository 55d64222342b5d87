/*
 * Reads tire data from the vehicle's TW utility over the body-data channel and turns it into
 * TirePressureBean notifications. The constructor opens that channel and registers a Handler,
 * which parses each message by frame type: tire pressure records, match broadcasts and the
 * pressure limit. Positions are translated between protocol codes and local positions through
 * TireLocation, filtered by the tire count in DataRepo, so the same code can name different tires
 * on 4- and 6-tire setups. Exchange commands are written through twUtil and reported as successful
 * one second later; writeData discards frames.
 */
package com.quamedex.tpms.data.auto.tw;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.Protocol;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.config.UserSettings;
import com.quamedex.tpms.data.BaseDataSource;
import com.quamedex.tpms.data.DataRepo;
import com.quamedex.tpms.data.TireDataController;
import com.quamedex.tpms.data.system.tw.CarDataType;
import com.quamedex.tpms.data.system.tw.TWUtilWrapper;
import com.quamedex.tpms.utils.ByteUtils;
import com.quamedex.tpms.utils.TpmsHelper;

import java.util.Arrays;

public class TwVehicleDataSource extends BaseDataSource {
    /**
     * Also the key under which the handler is registered with twUtil.
     */
    public static final String TAG = "b";


    /**
     * twUtil and handler are field initializers, so they are set before this body runs even though
     * they are declared below. The handler registered under TAG is cleared before this one is
     * added. If open does not return 0, nothing is registered and no frames reach the handler.
     */
    public TwVehicleDataSource(TireDataController.DataProducerAware dataConsumer) {
        super(dataConsumer);
        if (twUtil.open(CarDataType.CarBodyData.code) == 0) {
            LogUtils.debugFormat(TAG,"TWUtil open success...");
            twUtil.removeHandler(TAG);
            twUtil.addHandler(TAG, handler);
        } else {
            LogUtils.debugFormat(TAG,"TWUtil open fail...");
        }
    }

    @Override
    public void matchTire(final int externalLoc) {

    }

    @Override
    public void cancelMatchTire() {

    }

    /**
     * A position not valid for the current tire count maps to Unknown, whose protocolLoc -1
     * becomes byte 0xFF. Example with 4 tires, swapping local 0 and 2: LeftTop and RightTop give
     * {0x10, 0x01, 0x02, 0xFF, 0xFF}.
     */
    @Override
    public void exchangeTireLocation(final int externalLoc1, final int externalLoc2) {
        TireLocation locationTire1 = findTireByLocalLoc(externalLoc1);
        TireLocation locationTire2 = findTireByLocalLoc(externalLoc2);
        byte action = 0x10;
        byte tireProtocolLoc1 = (byte)locationTire1.protocolLoc;
        byte tireProtocolLoc2 = (byte)locationTire2.protocolLoc;
        byte[] orders = new byte[]{action, tireProtocolLoc1, tireProtocolLoc2, (byte) 0xFF, (byte) 0xFF};

        LogUtils.info(TAG, "exchangeTireLocation t1:" + locationTire1.description + ", t2:" + locationTire2.description);

        twUtil.write(CarDataType.CarBodyData.codeValue, 0x03, 0x05, orders);

        // No reply frame is checked; the result is always reported as success, 1000 ms later on
        // the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                noticeOnExchangeResult(externalLoc1, externalLoc2, true);
            }
        }, 1000);
    }

    @Override
    public boolean neverDestroy() {
        return true;
    }

    /**
     * Writes are ignored. Commands go out through twUtil.write instead.
     */
    @Override
    public void writeData(byte[] data) {
    }

    @Override
    protected void handleMatchOverTime(int locValue) {
    }

    /**
     * Linear scan, used to keep only TireLocation entries valid for the current tire count.
     */
    private static boolean containsNumber(int[] array, int number) {
        for (int value : array) {
            if (value == number) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public DataSource getDataSourceType() {
        return DataSource.OriginalVehicleTwCmCpy.INSTANCE;
    }

    private final TWUtilWrapper twUtil = new TWUtilWrapper();

    /**
     * Cached because values() returns a new array on each call; lookups scan it in declaration
     * order, so the first match wins.
     */
    private final TireLocation[] tireLocations = TireLocation.values();
    /**
     * Index i matches the i-th 4-byte record of a full frame; the 6-tire order is left front,
     * right front, left outer, right outer, left inner, right inner.
     */
    private final TireLocation[] localLocations4 = new TireLocation[]{
            TireLocation.LeftTop, TireLocation.RightTop,
            TireLocation.LeftBottomInside4, TireLocation.RightBottomInside4
    },
            localLocations6 = new TireLocation[]{
                    TireLocation.LeftTop, TireLocation.RightTop,
                    TireLocation.LeftBottomOutside6, TireLocation.RightBottomOutside6,
                    TireLocation.LeftBottomInside6, TireLocation.RightBottomInside6
            };

    /**
     * Each constant holds a display name, the tire counts it applies to, a local position and a
     * protocol position. Protocol 0 is LeftBottomInside4 with 4 tires but LeftBottomOutside6 with
     * 6.
     */
    private static  enum TireLocation {
        LeftTop("左前", new int[]{4, 6}, 0, 1),
        LeftBottomInside4("左后/左后内侧", new int[]{4}, 1, 0),
        LeftBottomInside6("左后/左后内侧", new int[]{6}, 1, 5),
        LeftBottomOutside6("左后外侧", new int[]{6}, 4, 0),
        RightTop("右前", new int[]{4, 6}, 2, 2),
        RightBottomInside4("右后/右后内侧", new int[]{4}, 3, 3),
        RightBottomInside6("右后/右后内侧", new int[]{6}, 3, 6),
        RightBottomOutside6("右后外侧", new int[]{6}, 5, 3),
        Unknown("未知轮胎", new int[]{4}, -1, -1);

        public final String description;
        public final String displayName;
        public final int[] tireNums;
        public final int localLoc;
        public final int protocolLoc;

        private TireLocation(String displayName, int[] tireNums, int localLoc, int protocolLoc) {
            this.displayName = displayName;
            this.tireNums = tireNums;
            this.localLoc = localLoc;
            this.protocolLoc = protocolLoc;
            this.description = "{" + displayName + "(" + Arrays.toString(tireNums) + "), localLoc=" + localLoc + ", protocolLoc=" + protocolLoc + "}";
        }

        @Override
        @NonNull
        public String toString() {
            return this.description;
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread building this object. twUtil posts
     * messages with what set to the channel code, arg1 to the frame type and obj to the payload.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int frameType = msg.arg1;
            if (LogUtils.debugEnabled) {
                LogUtils.debugFormat(TAG, "OriginalVehicleDataSource receive %s data, dataType = %s", Integer.toHexString(msg.what), frameType);
            }
            if (msg.what == CarDataType.CarBodyData.codeValue) {
                byte dataType = 0;
                byte[] data = (byte[]) msg.obj;

                if (LogUtils.debugEnabled) {
                    LogUtils.debugFormat(TAG, "OriginalVehicleDataSource receive data = %s, HEX = %s", Arrays.toString(data), ByteUtils.bytesToHex(data));
                }

                // data[0] selects the layout: 0x04 is four records, 0x07 six, any other value one
                // record for that protocol location. A full frame is 1 + 4 records × 4 bytes, so
                // 17 or 25 bytes; other lengths are dropped.
                if (frameType == 3) {//胎压数据
                    dataType = data[0];
                    if (dataType == 0x04 || dataType == 0x07) {
                        int loadNum = 0;
                        TireLocation[] localloc = null;

                        if (dataType == 0x04) {
                            loadNum = 4;
                            localloc = localLocations4;
                            if (data.length != 17) {
                                return;
                            }
                        } else {
                            loadNum = 6;
                            localloc = localLocations6;
                            if (data.length != 25) {
                                return;
                            }
                        }
                        for (byte offset = 1, i = 0; i < loadNum; i++, offset += 4) {
                            parseTirePressure(localloc[i], data, offset);
                        }
                    } else {
                        // A single-tire frame must hold at least 5 bytes; an unmatched location
                        // parses into local position -1.
                        byte offset = 1;

                        parseTirePressure(findTireByProtocolLoc(dataType), data, offset);
                    }

                } else if (frameType == 4) { //返回广播
                    // data[0] is a protocol location and data[1] the event: 0x10 learning, 0x18
                    // matched, 0x20 failed. Other events are ignored, and an unmatched location
                    // gives -1.
                    int externalloc = findTireByProtocolLoc(data[0]).localLoc;
                    dataType = data[1];
                    if (dataType == 0x10) {
                        noticeOnMatchingTire(externalloc);  //广播学习轮胎
                    } else if (dataType == 0x18) {
                        noticeOnMatchTireResult(externalloc,true);  //匹配成功
                    } else if (dataType == 0x20) {
                        noticeOnMatchTireResult(externalloc,false);  //匹配失败
                    }
                } else if (frameType == 5) { //设置轮胎报警值
                } else if (frameType == 6) { //读取上限值
                    // Only the first two bytes are used, as high × 250 + low: 0x01, 0x0A gives
                    // 260, stored as the high-pressure setting.
                    int tp_err_max = (data[0] & 0xFF) * 250 + (data[1] & 0xFF);
                    int tp_warn_max = data[2];
                    int tp_err_min = data[3];
                    int tp_warn_min = data[4];
                    UserSettings.getInstance().setPressureHighValue(tp_err_max, true);

                }

            }
        }

        // A record is 4 bytes from offset: big-endian kPa, temperature plus 50, then status flags.
        // Example 0x00, 0xE6, 0x4B, 0x08 gives 230 kPa, 25 °C and low battery.
        private void parseTirePressure(TireLocation tire, byte[] data, byte offset) {
            int locValue = tire.localLoc;
            TirePressureBean bean = getTirePressureBean( locValue);
            int kpa = (data[offset] & 0xFF) * 256 + (data[offset + 1] & 0xFF);
            double bar = TpmsHelper.kpaToBar(kpa);
            double psi = TpmsHelper.kpaToPsi(kpa);
            bean.setKpa(kpa);
            bean.setBar(bar);
            bean.setPsi(psi);
            int temp_c = (data[offset + 2] & 0xFF) - 50;
            bean.setTemperatureC(temp_c);
            bean.setTemperatureF(TpmsHelper.celsiusToFahrenheit(temp_c));
            LogUtils.debugFormat(TAG, "dataLength=%s, tire=%s, kpa=%s, bar=%s, psi=%s, temp_c=%s",
                    data.length, tire.description, kpa, bar, psi, temp_c);
            byte dcValue = data[offset + 3];
            // OR-ing a bit in and comparing tests whether it is set: 0x08 marks low battery, 0x10
            // a lost signal.
            bean.setBatLow(((dcValue & 0xFF) | 0x08) == (dcValue & 0xFF));
            bean.setSignalLost(((dcValue & 0xFF) | 0x10) == (dcValue & 0xFF));
            notice(bean, Protocol.OrgVehicleTwCPY.INSTANCE);
        }
    };

    /**
     * Returns Unknown when no entry lists the current tire count, so any count other than 4 or 6
     * resolves every code to Unknown. Example: protocol 0 with 6 tires skips LeftBottomInside4 and
     * returns LeftBottomOutside6, local 4.
     */
    private TireLocation findTireByProtocolLoc(int protocolLoc) {
        for (TireLocation item : tireLocations) {
            if (item.protocolLoc == protocolLoc && containsNumber(item.tireNums, DataRepo.INSTANCE.getTireCount())) {
                return item;
            }
        }
        return TireLocation.Unknown;
    }

    /**
     * Same lookup keyed on the local position, used to build exchange commands.
     */
    private TireLocation findTireByLocalLoc(int localLoc) {
        for (TireLocation item : tireLocations) {
            if (item.localLoc == localLoc && containsNumber(item.tireNums, DataRepo.INSTANCE.getTireCount())) {
                return item;
            }
        }
        return TireLocation.Unknown;
    }

}
