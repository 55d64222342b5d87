/*
 * Decodes the byte stream from a USB tire-pressure receiver and sends it commands. Each incoming
 * chunk goes through two independent parsers. onSrcData collects chunks into whole messages for
 * dealTiresSensorMatch, which reports pairing progress. preDealData finds 0x55 0xAA frames, checks
 * their XOR byte, and carries split or leftover bytes across calls in buf_temp. Each complete
 * frame then goes to handleData, which checks for the handshake reply and dispatches on the length
 * byte in dealData. A Timer keeps writing handshake packets once a second until a matching reply
 * arrives or its counter runs out; outgoing packets pass through ByteUtils.setChecksum and
 * writeData.
 */
package com.quamedex.tpms.data.peripheral.usb;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.DeviceId;
import cn.mellator.libs.tpms.api.IdentityType;
import cn.mellator.libs.tpms.api.Protocol;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.bean.TirePressureBean;
import com.quamedex.tpms.data.BaseDataSource;
import com.quamedex.tpms.data.DataRepo;
import com.quamedex.tpms.data.TireDataManipulator;
import com.quamedex.tpms.data.peripheral.BCSUsbDeviceDataProcessor;
import com.quamedex.tpms.data.peripheral.BCSUsbDeviceDataProcessorKt;
import com.quamedex.tpms.utils.ByteUtils;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class TN_TC_DataManipulation extends TireDataManipulator {

    /**
     * Holds bytes still waiting to form a frame: either the tail left after a frame or pieces of a
     * split frame. buf_temp_len counts the valid bytes at its front.
     */
    private byte[] buf_temp = new byte[40];
    private int buf_temp_len = 0;
    /**
     * Scratch copy of buf_temp, used while searching for the next 0x55 0xAA header so buf_temp can
     * be rewritten from that header onward.
     */
    private byte[] buf = new byte[40];
    private static final String TAG = TN_TC_DataManipulation.class.getSimpleName();

    /**
     * Collects chunks from one chunk that starts with 0x55 up to the next such chunk, with
     * data_length bytes in use. first_joint stays true until the first 0x55 chunk arrives, so
     * chunks before it are dropped.
     */
    private byte[] data_joint = new byte[1024];
    private boolean first_joint = true;
    private int data_length = 0;

    @Override public boolean isRealManipulator() {
        return mIsRealManipulator;
    }

    public void onSrcData(byte[] data) {
        // Empty chunks, and chunks longer than the 1024-byte buffer, are ignored.
        if (null != data && data.length > 0 && data.length <= data_joint.length) {
            if (first_joint) {
                if (data[0] == (byte) 0x55) {
                    for (int j = 0; j < data.length; j++) {
                        data_joint[data_length + j] = data[j];
                    }
                    first_joint = false;
                    data_length = data.length;
                }
            } else {
                // A new chunk starting with 0x55 means the previous message is complete, so a
                // message is only examined once the next one begins. The whole 1024-byte buffer is
                // passed, then the used bytes are zeroed so they cannot linger behind a shorter
                // next message.
                if (data[0] == (byte) 0x55) {
                    dealTiresSensorMatch(data_joint);
                    for (int i = 0; i < data_length; i++) {
                        data_joint[i] = 0x00;
                    }
                    data_length = 0;
                    for (int j = 0; j < data.length; j++) {
                        data_joint[data_length + j] = data[j];
                    }
                    data_length = data.length;
                } else if (data.length <= data_joint.length - data_length) {
                    System.arraycopy(data, 0, data_joint, data_length, data.length);
                    for (int j = 0; j < data.length; j++) {
                        data_joint[data_length + j] = data[j];
                    }
                    data_length += data.length;
                }
            }
        }
    }

    /**
     * Becomes true only after a frame with length byte 0x08 or 0x0a has been handled in dealData.
     */
    private boolean mIsRealManipulator = false;

    public TN_TC_DataManipulation(BaseDataSource dataSource, Protocol protocol) {
        super(dataSource, protocol);
        // handShakeData accepts a reply only if it carries this byte XORed with 0x24, so each
        // instance expects a value derived from its construction time.
        time = (byte) (System.currentTimeMillis() & 0xff);
    }

    @NonNull @Override public DataSource getDataSourceType() {
        return DataSource.PeripheralUsb1.INSTANCE;
    }

    @Override public void onNewData(byte[] data) {
        // Both parsers see every chunk, each keeping its own buffer; after them one checksummed
        // packet is written per incoming chunk.
        onSrcData(data);
        preDealData(data);
        writeData(ByteUtils.setChecksum(new byte[] {}));
    }

    private void dealTiresSensorMatch(byte[] data) {
        // Only messages with length byte 6 count. Byte 3 is 0x10 while pairing is in progress and
        // 0x18 on success. Byte 4 is the wheel code, mapped to the same indices as
        // convertToLocalLoc.
        if (data[0] == 0x55 && data[1] == (byte) 0xaa && data[2] == 0x06) {
            if (data[3] == 0x10 && data[4] == 0x00) {
                LogUtils.info(TAG, "左前传感器正在配对");
            } else if (data[3] == 0x18 && data[4] == 0x00) {
                LogUtils.debug(TAG, "左前传感器配对成功");
                // On success the wheel index is reported and matching is cancelled, which also
                // removes the pending match timeout check.
                noticeOnMatchTireResult(0, true);
                cancelMatchTire();
            }
            if (data[3] == 0x10 && data[4] == 0x01) {
                if (LogUtils.DEBUG) {
                    LogUtils.info(TAG, "右前传感器正在配对");
                }
            } else if (data[3] == 0x18 && data[4] == 0x01) {
                LogUtils.debug(TAG, "右前传感器配对成功");
                noticeOnMatchTireResult(2, true);
                cancelMatchTire();
            }
            if (data[3] == 0x10 && data[4] == 0x10) {
                LogUtils.info(TAG, "左后传感器正在配对");
            } else if (data[3] == 0x18 && data[4] == 0x10) {
                LogUtils.debug(TAG, "左后传感器配对成功");
                noticeOnMatchTireResult(1, true);
                cancelMatchTire();
            }
            if (data[3] == 0x10 && data[4] == 0x11) {
                LogUtils.info(TAG, "右后传感器正在配对");
            } else if (data[3] == 0x18 && data[4] == 0x11) {
                LogUtils.debug(TAG, "右后传感器配对成功");
                noticeOnMatchTireResult(3, true);
                cancelMatchTire();
            }

            // Bytes 0x16 0x00 confirm that learn mode was left.
            if (data[3] == 0x16 && data[4] == 0x00) {
                LogUtils.debug(TAG, "退出学习成功");
                noticeOnMatchingCancelLearn();
            }
        }
    }

    private void dealData(byte[] data) {
        // Byte 2 is the frame's total length; a frame is only used if it is not longer than the
        // array it arrived in.
        byte data_head = data[2];
        if (data_head <= data.length) {
            // Length 0x0a and 0x08 frames go to the shared BCS processor instead of the local
            // cases below.
            if (data_head != 0x0a && data_head != 0x08) {
                if (data_head == 0x07) {
                    //换胎
                    if (data[3] == 0x30) {
                        //换胎数据接收完成
                        LogUtils.info(TAG, "receive exchange tire data...");
                        // A length-7 frame with byte 3 equal to 0x30 reports a finished swap, and
                        // bytes 4 and 5 hold the two wheel codes.
                        noticeOnExchangeResult(convertToLocalLoc(data[4]), convertToLocalLoc(data[5]), true);
                    }
                } else if (data_head == 0x09) {
                    byte type = data[3];
                    // Bytes 4 to 7 are the sensor ID. It is turned into hex text and upper-cased
                    // before it is stored on the bean.
                    byte[] code = Arrays.copyOfRange(data, 4, 8);
                    String sensorId = ByteUtils.bytesToHex(code);
                    LogUtils.info(TAG, "" + type + ":" + sensorId);
                    int index = -1;
                    // Type codes 1, 2, 3 and 4 map to indices 0, 2, 1 and 3. Any other type leaves
                    // index at -1, and the frame is then only logged.
                    switch (type) {
                        case 0x01:
                            index = 0;
                            break;
                        case 0x02:
                            index = 2;
                            break;
                        case 0x03:
                            index = 1;
                            break;

                        case 0x04:
                            index = 3;
                            break;
                    }
                    if (index != -1 && sensorId != null) {
                        TirePressureBean bean = getReusingBean(index);
                        sensorId = sensorId.toUpperCase();
                        bean.setDeviceIdentity(new DeviceId(IdentityType.Str.INSTANCE, sensorId, sensorId));
                    }
                }
            } else {
                mIsRealManipulator = true;
                // The last argument tells the processor whether this was a 0x0a frame. DataRepo
                // also records the length byte together with the protocol.
                BCSUsbDeviceDataProcessorKt.handleDataFrame(dataProcessor, TAG, data, data_head == 0x0a);
                DataRepo.setProtocol(Protocol.UsbBCS.INSTANCE, data_head);
            }
        }
    }

    /**
     * Maps wheel codes to local indices: 0x00→0, 0x01→2, 0x10→1, 0x11→3, and anything else to -1.
     * For example, a swap frame carrying 0x10 and 0x01 reports indices 1 and 2.
     */
    private int convertToLocalLoc(byte protocolTireLoc) {
        if (protocolTireLoc == 0x00) {
            return 0;
        } else if (protocolTireLoc == 0x01) {
            return 2;
        } else if (protocolTireLoc == 0x10) {
            return 1;
        } else if (protocolTireLoc == 0x11) {
            return 3;
        }
        return -1;
    }

    /**
     * Inverse of convertToLocalLoc. An unknown index returns -1, which exchangeTireLocation checks
     * before sending.
     */
    private byte convertToProtocolLoc(int tireLoc) {
        switch (tireLoc) {
            case 0:
                return 0x00;
            case 1:
                return 0x10;
            case 2:
                return 0x01;
            case 3:
                return 0x11;
        }
        return -1;
    }

    private void handleData(byte[] data) {
        // The handshake check runs before dispatch, so HandShake is already set when dealData
        // runs. An exception, for example indexing past the end of a short frame, goes to
        // onRunError instead of escaping.
        if (data.length > 2 && data[0] == 0x55 && data[1] == (byte) 0xaa) {
            try {
                handShakeData(data);
                dealData(data);
            } catch (Exception e) {
                onRunError(e);
            }
        }
    }

    /**
     * XOR check: bytes 0 to sizeTo-2 are XORed together and must equal byte sizeTo-1. If size is
     * above 20, only the first 10 bytes are checked. For size 6, data[0]^…^data[4] must equal
     * data[5]. A size below 2, including a negative signed length byte, fails.
     */
    private boolean isDataBoolean(byte[] data, int size) {
        if (size < 2) {
            return false;
        }
        int sizeTo = (size > 20) ? 10 : size;
        if (data[0] == (byte) 0x55 && data[1] == (byte) 0xaa) {
        } else {
            return false;
        }
        byte isData = data[0];
        for (int i = 1; i < sizeTo - 1; i++) {
            isData = (byte) (isData ^ data[i]);
        }
        return isData == data[sizeTo - 1];
    }

    private void preDealData(byte[] data) {
        if (data == null) {
            Log.e(TAG, "cz2 buff null ");
            return;
        }
        // Fast path: the chunk itself starts with a whole valid frame.
        if (data.length > 3 && data[0] == (byte) 0x55 && data[1] == (byte) 0xaa
                && data.length >= data[2]
                && isDataBoolean(data, data[2])) {
            // The handshake timer is started only if none is running and no handshake has
            // succeeded yet.
            if (mTimerHandShake == null) {
                if (!HandShake) {
                    startTimerHandShake();
                    setTimeNsHandShake(1);
                }
            }
            handleData(data);
            // Bytes after the frame are kept, at most 40, as the start of the next frame. For
            // example, a 12-byte chunk with an 8-byte frame leaves buf_temp_len at 4.
            if (data.length > data[2]) {
                int j = 0;
                for (int i = 0; i < (data.length - data[2]); i++) {
                    if ((i + data[2]) < data.length && i < buf_temp.length) {
                        buf_temp[i] = data[i + data[2]];
                    }
                    j++;
                }
                if (j > 0) {
                    buf_temp_len = data.length - data[2];
                }
            }
        } else {
            // Slow path: chunks shorter than 20 bytes are appended to the held bytes only if the
            // total stays below 40. Longer chunks are not appended.
            if ((data.length < 20)) {
                if ((buf_temp.length > (data.length + buf_temp_len))) {
                    byte[] tem_byte =
                            ByteUtils.concatBytes(buf_temp, buf_temp_len, data, data.length);
                    for (int i = 0; i < tem_byte.length; i++) {
                        buf_temp[i] = tem_byte[i];
                    }
                    buf_temp_len = tem_byte.length;
                }
            }
            // Moves the held bytes into buf and clears buf_temp, copying at most the first 39.
            for (int i = 0; i < buf_temp_len; i++) {
                if ((buf.length - 1) > i && (buf_temp.length - 1) > i) {
                    buf[i] = buf_temp[i];
                    buf_temp[i] = 0;
                }
            }
            boolean isFind = false;
            int start = 0;
            for (int i = 0; i < buf_temp_len; i++) {
                if (((i + 1) < buf.length) && (buf[i] == (byte) 0x55
                        && buf[i + 1] == (byte) 0xaa)) {
                    start = i;
                    isFind = true;
                    break;
                }
            }
            int k = 0;
            // Bytes before the first header are discarded by copying from the header to the front
            // of buf_temp.
            if (isFind) {
                for (int i = start; i < buf_temp_len; i++) {
                    if (buf.length > i && buf_temp.length > k) {
                        buf_temp[k] = buf[i];
                    }
                    k++;
                }
            }
            if (isFind) {
                buf_temp_len = k;
            }

            // A frame is taken only when more than 5 and fewer than 30 bytes are held, a header
            // was found, enough bytes cover the declared length, and the XOR check passes. At most
            // one frame is taken per call.
            if (buf_temp_len < (buf_temp.length - 10)) {
                if (buf_temp_len > 5) {
                    if (isFind && buf_temp_len >= buf_temp[2]
                            && isDataBoolean(buf_temp, buf_temp[2])) {
                        byte[] data2 = new byte[buf_temp[2]];
                        for (int i = 0; i < buf_temp[2]; i++) {
                            data2[i] = buf_temp[i];
                        }
                        // With 10 bytes held and an 8-byte frame, the last 2 bytes move to the
                        // front and buf_temp_len becomes 2. If nothing remains, the buffer is
                        // zeroed.
                        if (buf_temp_len > buf_temp[2]) {
                            k = 0;
                            for (int i = 0; i < buf_temp_len - buf_temp[2]; i++) {
                                if ((i + buf_temp[2]) < buf_temp.length && i < buf_temp.length) {
                                    buf_temp[i] = buf_temp[i + buf_temp[2]];
                                }
                                k++;
                            }
                            if (k > 0) {
                                buf_temp_len = k;
                            }
                        } else {
                            for (int i = 0; i < buf_temp.length; i++) {
                                buf_temp[i] = 0;
                            }
                            buf_temp_len = 0;
                        }
                        handleData(data2);
                    }
                }
            }
            // A count of more than 38 held bytes is discarded, so the buffer starts over on the
            // next chunk.
            if (buf_temp_len > buf_temp.length - 2) {
                buf_temp_len = 0;
            }
        }
    }

    @Override public void onDestroy() {
        // The Timer thread would keep writing after teardown unless it is cancelled here.
        stopTimerHandShake();
    }

    @Override public void onHandleCheckMatchOverTime(int tireLoc) {

    }

    @Override public void onRunError(Exception e) {
        e.printStackTrace();
    }

    @Override public void querySensorVoltage() {
        // Runs the base query, then sends the BCS voltage query through dataProcessor.
        super.querySensorVoltage();
        BCSUsbDeviceDataProcessorKt.querySensorVoltage(dataProcessor, TAG);
    }

    // -----------------------------------握手-----------------------

    private boolean HandShake = false;
    private byte time = 0x00;
    /**
     * Counts handshake packets sent. Once it passes HandShakeTotal, the timer stops for good.
     */
    private int HandShakeCount = 0;//计数器
    private int HandShakeTotal = 120;//最大计数器

    /**
     * A null value means no handshake timer is running; preDealData uses this to decide whether to
     * start one.
     */
    private Timer mTimerHandShake = null;//定时器
    private TimerTask mTimerTaskHandShake = null;

    /**
     * 设置定时时间
     *
     * @param dalayms 传入的时间，单位秒
     */
    private void setTimeNsHandShake(long dalayms) {
        // Does nothing unless startTimerHandShake has already created both the timer and the task.
        // The delay and the period are both dalayms seconds, so passing 1 sends about once per
        // second.
        if (null == mTimerHandShake) return;
        if (null == mTimerTaskHandShake) return;
        mTimerHandShake.schedule(mTimerTaskHandShake, (dalayms * 1000),
                (dalayms * 1000));

    }

    private void startTimerHandShake() {
        // Only creates the timer and task; nothing runs until setTimeNsHandShake schedules them.
        if (null == mTimerHandShake) {
            mTimerHandShake = new Timer();
        }

        if (null == mTimerTaskHandShake) {
            mTimerTaskHandShake = new TimerTask() {
                @Override public void run() {
                    // Runs on the Timer thread. While no reply has matched, each tick writes one
                    // checksummed packet, and write errors are ignored.
                    if (!HandShake) {
                        byte[] shake = {};
                        try {
                            writeData(ByteUtils.setChecksum(shake));
                        } catch (Exception e2) {
                        }
                        ++HandShakeCount;
                        // With HandShakeTotal at 120, the 121st tick stops the timer and the count
                        // is held at 121.
                        if (HandShakeCount > HandShakeTotal) {
                            HandShakeCount = HandShakeTotal + 1;
                            stopTimerHandShake();
                        }
                    } else {
                        stopTimerHandShake();
                    }
                }
            };
        }
    }

    private void stopTimerHandShake() {
        if (null != mTimerHandShake) {
            // A cancelled Timer cannot be reused, so both fields are nulled. This lets a later
            // valid frame create a fresh timer if HandShake is still false.
            mTimerHandShake.cancel();
            mTimerHandShake = null;
        }
        if (null != mTimerTaskHandShake) {
            mTimerTaskHandShake.cancel();
            mTimerTaskHandShake = null;
        }
    }

    /**
     * 校验握手应答，成功后停止握手定时器
     */
    private void handShakeData(byte[] data) {
        try {
            // The reply must have length byte 6, byte 3 equal to 0xa5, and byte 4 equal to time
            // XOR 0x24. For example, if time is 0x10, byte 4 must be 0x34. Exceptions from frames
            // that are too short are swallowed.
            if (data[2] == 0x06 && data[3] == (byte) 0xa5 && (byte) (time ^ (byte) 0x24)
                    == data[4]) {
                HandShake = true;
                stopTimerHandShake();
                return;
            }
        } catch (Exception e1) {
        }
    }

    // *******************************************************************************************
    // 指令组装发送

    @Override public void exchangeTireLocation(int tire1, int tire2) {
        byte loc1 = convertToProtocolLoc(tire1);
        byte loc2 = convertToProtocolLoc(tire2);
        LogUtils.debugFormat(TAG, "", tire1, tire2, loc1, loc2);
        // If either index is unknown, the method returns before any notice or write. Indices 1 and
        // 2 become 0x10 and 0x01, giving 55 AA 07 03 10 01 00 before the checksum is set.
        if (loc1 == -1 || loc2 == -1) return;
        noticeOnExchange(tire1, tire2);
        byte[] ex = new byte[] {
                0x55, (byte) 0xaa, 0x07, 0x03, loc1, loc2, 0x00
        };
        writeData(ByteUtils.setChecksum(ex));
    }

    @Override public void cancelMatchTire() {
        LogUtils.debug(TAG, "");
        // The match timeout check is removed before the cancel packet is sent, so a successful
        // pairing cannot later be reported as timed out.
        removeMatchTyreCheck();
        byte[] cancel = new byte[] {};
        writeData(ByteUtils.setChecksum(cancel));
    }

    @Override public void matchTire(int tireLoc) {
        // Index -1 is ignored. Indices 0 to 3 each build a checksummed packet, which
        // writeMatchData sends together with the index.
        if (tireLoc == -1) return;
        byte[] cmd = null;
        switch (tireLoc) {
            case 0:
                LogUtils.info(TAG, "");
                cmd = ByteUtils.setChecksum(new byte[] {});
                LogUtils.debug(TAG, "传感器配对发送数据writeData " + ByteUtils.bytesToHex(cmd));
                break;
            case 1:
                LogUtils.debug(TAG, "");
                cmd = ByteUtils.setChecksum(new byte[] {});
                break;
            case 2:
                LogUtils.debug(TAG, "");
                cmd = ByteUtils.setChecksum(new byte[] {});
                break;
            case 3:
                LogUtils.debug(TAG, "");
                cmd = ByteUtils.setChecksum(new byte[] {});
                break;
        }
        writeMatchData(tireLoc, cmd);
    }

    @Override public void queryDeviceIdentity() {
        // Runs the base query, then sends the BCS identity query through dataProcessor.
        super.queryDeviceIdentity();
        BCSUsbDeviceDataProcessorKt.queryDeviceIdentity(dataProcessor, TAG);
    }

    /**
     * Connects the BCS frame handler and queries back to this instance's bean cache, notice, data
     * source and writeData. Both handleDataFrame and the query helpers receive this object.
     */
    private final BCSUsbDeviceDataProcessor dataProcessor = new BCSUsbDeviceDataProcessor() {
        @Nullable @Override public TirePressureBean getReusingBean(int tireLoc) {
            return TN_TC_DataManipulation.this.getReusingBean(tireLoc);
        }

        @Override public void notice(@NonNull TirePressureBean bean) {
            TN_TC_DataManipulation.this.notice(bean);
        }

        @Override public void requestData() {
            mDataSource.requestData();
        }

        @Override public void writeData(@NonNull byte[] data) {
            TN_TC_DataManipulation.this.writeData(data);
        }
    };

}
