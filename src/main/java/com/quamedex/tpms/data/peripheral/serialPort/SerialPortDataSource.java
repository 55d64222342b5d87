/*
 * Reads and writes tire-pressure frames over a fixed serial device at 19200 baud. Each chunk
 * received goes to a TN_TC_DataManipulation built with the serial protocol. The constructor opens
 * the port and starts a background reader thread only if opening the port, getting its streams and
 * creating the manipulator all succeed. The reader blocks on the input stream and forwards each
 * chunk. Match, cancel and tire-swap requests are passed straight to the manipulator, and outgoing
 * frames go to the port's output stream through writeData. onDestroy runs the base cleanup and
 * then interrupts the reader and closes the port.
 */
package com.quamedex.tpms.data.peripheral.serialPort;

import androidx.annotation.NonNull;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.Protocol;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.data.BaseDataSource;
import com.quamedex.tpms.data.TireDataController;
import com.quamedex.tpms.data.peripheral.usb.TN_TC_DataManipulation;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 串口数据获取器
 */
public class SerialPortDataSource extends BaseDataSource {
    private static final String SERIAL_PORT = "/dev/ttyS1";
    /**
     * Stays null when opening failed, so every forwarding method checks it and does nothing
     * without a working port.
     */
    private TN_TC_DataManipulation mDataManipulation;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private SerialPort mSerialPort;
    private ReadThread mReadThread;

    public SerialPortDataSource(TireDataController.DataProducerAware dataConsumer) {
        super(dataConsumer);
        openSerialPort();
    }

    private void openSerialPort() {
        try {
            // Any exception while opening the device or getting its streams leaves the fields
            // partly set and returns before the reader thread is created.
            mSerialPort = new SerialPort(new File(SERIAL_PORT), 19200, 0);
            mInputStream = mSerialPort.getInputStream();
            mOutputStream = mSerialPort.getOutputStream();
            mDataManipulation = new TN_TC_DataManipulation(this, Protocol.Serial.INSTANCE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The reader is started only after the manipulator and streams are assigned, so its loop
        // never forwards to an unset manipulator.
        mReadThread = new ReadThread();
        mReadThread.start();
    }

    private void release(String tag) {
        LogUtils.debug("release SerialPortDataSource.(%s)", tag);
        if (mReadThread != null) {
            // ReadThread checks the interrupt flag only at the top of each loop, before the next
            // read.
            mReadThread.interrupt();
        }
        if (mSerialPort != null) {
            mSerialPort.close();
        }
    }

    @Override
    public void cancelMatchTire() {
        if (null != mDataManipulation) {
            mDataManipulation.cancelMatchTire();
        }
    }

    @Override
    public void exchangeTireLocation(int tireLoc1, int tireLoc2) {
        if (null != mDataManipulation) {
            mDataManipulation.exchangeTireLocation(tireLoc1, tireLoc2);
        }
    }

    @NonNull
    @Override
    public DataSource getDataSourceType() {
        // Reports the same source type that HeWeiDataManipulation reports.
        return DataSource.PeripheralUsb1.INSTANCE;
    }

    @Override
    protected void handleMatchOverTime(int tireLoc) {
        //退出学习
        LogUtils.error("退出学习");
        if (null != mDataManipulation) {
            // Cancelling comes before the timeout callback for the same location.
            mDataManipulation.cancelMatchTire();
            mDataManipulation.onHandleCheckMatchOverTime(tireLoc);
        }
    }

    @Override
    public void matchTire(int tireLoc) {
        if (null != mDataManipulation) {
            mDataManipulation.matchTire(tireLoc);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Base cleanup runs before the thread and port are released.
        release("onDestroy");
    }


    @Override
    public void writeData(byte[] orders) {
        try {
            // If opening failed, mOutputStream is null; the exception is caught and printed, and
            // the frame is dropped.
            mOutputStream.write(orders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loops until interrupted, end of stream or any exception, and each of these ends the thread;
     * nothing here restarts it.
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            while (true) {
                if (isInterrupted()) {
                    return;
                }
                try {
                    // A fresh 10-byte buffer is used for each read. Only the bytes the read
                    // filled are passed on; the thread ends at end of stream.
                    final byte[] data = new byte[10];
                    if (mInputStream == null) {
                        return;
                    }
                    // 阻塞式读取数据
                    int len = mInputStream.read(data);
                    if (len < 0) {
                        return;
                    }
                    mDataManipulation.onNewData(Arrays.copyOf(data, len));
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
