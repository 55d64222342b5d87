/*
 * Reads tire data from a USB serial device and passes the raw bytes to protocol parsers called
 * manipulators. setConnectUsbDevice probes a driver, opens its first port at 19200 baud 8N1 and
 * starts a SerialInputOutputManager whose listener routes each received chunk. Until a protocol is
 * settled, every chunk goes under lock to both candidates (TN_TC and HeWei). Once this class's own
 * DATA_SOURCE_NOTICE arrives, onFistReceiveData keeps the candidate reporting isRealManipulator,
 * destroys the rest, and data then goes to that one alone. Match, cancel, exchange and query
 * commands are delegated to the chosen manipulator and ignored before one is chosen. onDestroy
 * tears down the manipulators, closes the port and stops reading.
 */
package com.quamedex.tpms.data;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import cn.mellator.libs.tpms.api.DataSource;
import cn.mellator.libs.tpms.api.Protocol;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.TPMSApplication;
import com.quamedex.tpms.data.peripheral.usb.HeWeiDataManipulation;
import com.quamedex.tpms.data.peripheral.usb.TN_TC_DataManipulation;
import com.quamedex.tpms.utils.ByteUtils;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CompatDataSource extends BaseDataSource {
    /**
     * Gates this class's debug logging; because it is a compile-time constant, calls gated on it
     * can be dropped when it is false.
     */
    private static final boolean DEBUG_ENABLED = true;
    /**
     * Null until onFistReceiveData picks the candidate reporting isRealManipulator; commands are
     * ignored while it is null.
     */
    private TireDataManipulator dataManipulator;
    /**
     * Candidates keyed by class simple name. They are fed every incoming chunk until one is
     * chosen, then the map is emptied; access is guarded by lock.
     */
    private androidx.collection.ArrayMap<String, TireDataManipulator> dataManipulators;
    private UsbManager usbManager = null;
    private UsbSerialPort serialPort = null;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private SerialInputOutputManager ioManager;
    /**
     * The identity hash tells instances apart in logs, since a replaced source and its successor
     * share a class name.
     */
    private final String logTag = "CompatDataSource-" + System.identityHashCode(this);
    /**
     * Guards dataManipulators between the serial read callback and onFistReceiveData and
     * onDestroy.
     */
    private final Object lock = new Object();

    public CompatDataSource(DataProducerAware consumer) {
        super(consumer);
        usbManager = (UsbManager) TPMSApplication.getAppContext().getSystemService(Context.USB_SERVICE);
        initDataManipulators();
    }

    private void initDataManipulators() {
        dataManipulators = new androidx.collection.ArrayMap<>(2);
        // The TN_TC candidate is bound to Protocol.UsbBCS; the HeWei candidate receives only this
        // source.
        TN_TC_DataManipulation dataManipulation = new TN_TC_DataManipulation(this, Protocol.UsbBCS.INSTANCE);
        dataManipulators.put(TN_TC_DataManipulation.class.getSimpleName(), dataManipulation);
        dataManipulators.put(HeWeiDataManipulation.class.getSimpleName(), new HeWeiDataManipulation(this));
    }

    /**
     * Starts the io manager
     */
    private void startIoManager2() {
        if (DEBUG_ENABLED) LogUtils.debug(logTag, " startIoManager()");
        // Any previous manager is stopped first, so only one reader drains the port.
        stopIoManager();
        if (serialPort != null) {
            if (DEBUG_ENABLED) LogUtils.debug(logTag, "Starting io manager ..");
            ioManager = new SerialInputOutputManager(serialPort, ioListener);
            // A static library flag, so it turns on debug output for every manager in the process.
            SerialInputOutputManager.DEBUG = true;
            // Reading starts here; each received chunk arrives in ioListener.onNewData.
            ioManager.start();
        }
    }

    /**
     * Stops the io manager
     */
    private void stopIoManager() {
        // Does nothing when no manager is running. After nulling, writeData drops its bytes.
        if (ioManager != null) {
            if (DEBUG_ENABLED) LogUtils.debug(logTag, "Stopping io manager ..");
            ioManager.stop();
            ioManager = null;
        }
    }

    private final SerialInputOutputManager.Listener ioListener =
            new SerialInputOutputManager.Listener() {
                private final SamplingLogger samplingLogger = new SamplingLogger("USBProtocol-1");

                @Override
                public void onNewData(final byte[] data) {
                    // Logged before routing, whether or not a manipulator has been chosen.
                    this.samplingLogger.logSample(data, false);
                    // After selection, only the chosen manipulator parses data.
                    if (dataManipulator != null) {
                        dataManipulator.onNewData(data);
                    } else {
                        synchronized (lock) {
                            try {
                                // Before selection every candidate gets the same bytes so each can
                                // try its own protocol. An exception from one candidate is printed
                                // and skips the remaining candidates for that chunk only.
                                if (dataManipulators.size() > 0) {
                                    for (TireDataManipulator tireDataManipulator : dataManipulators.values()) {
                                        tireDataManipulator.onNewData(data);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onRunError(Exception e) {
                    // Only logs; the port is not reopened here, so data stops until
                    // setConnectUsbDevice runs again.
                    if (DEBUG_ENABLED) LogUtils.debug(logTag, "Runner stopped.");
                }
            };

    @Override
    public void cancelMatchTire() {
        if (dataManipulator != null) {
            LogUtils.error(logTag, "写入取消配对指令222");
            dataManipulator.cancelMatchTire();
        }
    }

    @Override
    public void exchangeTireLocation(int tireLoc1, int tireLoc2) {
        LogUtils.debug(logTag, "CompatDataSource exchangeTireLocation: tireLoc1 = %s, tireLoc2 = %s, mDataManipulation = %s", tireLoc1, tireLoc2, dataManipulator);
        if (dataManipulator != null) {
            dataManipulator.exchangeTireLocation(tireLoc1, tireLoc2);
        }
    }

    @Override
    public DataSource getDataSourceType() {
        return DataSource.PeripheralUsb1.INSTANCE;
    }

    @Override
    protected void handleMatchOverTime(int locTire) {
        LogUtils.error(logTag, "退出学习");
        if (dataManipulator != null) {
            dataManipulator.cancelMatchTire();
            dataManipulator.onHandleCheckMatchOverTime(locTire);
        }
    }

    @Override
    public void matchTire(int tireLoc) {
        LogUtils.error(logTag, "CompatDataSource  matchTire()");
        if (dataManipulator != null) {
            dataManipulator.matchTire(tireLoc);
        }
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first, removing the receiver, listeners and pending handler messages
        // before the port closes.
        super.onDestroy();
        if (dataManipulator != null) {
            dataManipulator.onDestroy();
            dataManipulator = null;
        }

        // Held so the read callback is not iterating the candidates while they are destroyed and
        // cleared.
        synchronized (lock) {
            if (dataManipulators.size() > 0) {
                for (TireDataManipulator tireDataManipulator : dataManipulators.values()) {
                    tireDataManipulator.onDestroy();
                }
                dataManipulators.clear();
            }
        }
        usbManager = null;
        if (serialPort != null) {
            try {
                serialPort.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                serialPort = null;
            }
        }

        executor.shutdown();

        //停止读线程
        stopIoManager();
    }

    @Override
    public void onFistReceiveData(String effectiveDataSourceName) {
        LogUtils.error(logTag, "找到符合的数据处理者   当前集合数据处理者大小 = %s", dataManipulators.size());
        // Keeps the candidate reporting isRealManipulator and destroys the rest. If several report
        // true, the last one iterated wins. If none does, dataManipulator stays null and, with the
        // map cleared, incoming bytes reach no parser.
        synchronized (lock) {
            for (TireDataManipulator tireDataManipulator : dataManipulators.values()) {
                if (!tireDataManipulator.isRealManipulator()) {
                    tireDataManipulator.onDestroy();
                    LogUtils.error(logTag, "主动销毁 %s", tireDataManipulator.getClass().getSimpleName());
                } else {
                    dataManipulator = tireDataManipulator;
                }
            }
            dataManipulators.clear();
        }
    }

    @Override
    public void queryDeviceIdentity() {
        super.queryDeviceIdentity();
        if (dataManipulator != null) {
            dataManipulator.queryDeviceIdentity();
        }
    }

    @Override
    public void querySensorVoltage() {
        if (dataManipulator != null) {
            dataManipulator.querySensorVoltage();
        }
    }


    @Override
    public void setConnectUsbDevice(UsbDevice connectUsbDevice) {
        super.setConnectUsbDevice(connectUsbDevice);
        // A null device is only recorded by the base class.
        if (connectUsbDevice == null) {
            return;
        }
        // probeDevice yields null for an unsupported device; the exception from getPorts is then
        // caught below, and serialPort keeps its previous value.
        UsbSerialDriver driver = UsbSerialProber.getDefaultProber().probeDevice(connectUsbDevice);
        try {
            serialPort = driver.getPorts().get(0);
        } catch (Exception exception) {
            LogUtils.error(logTag, exception, "UsbSerialDriver might be has no port.");
        }
        if (serialPort == null) {
            return;
        }
        UsbInterface anInterface = serialPort.getDriver().getDevice().getInterfaceCount() > 0 ? serialPort.getDriver().getDevice().getInterface(0) : null;
        if (anInterface == null) {
            LogUtils.error(logTag, "USB device NO  Interface");
            return;
        }
        // openDevice returns null when the device cannot be opened, for example without USB
        // permission; the port is then closed and dropped.
        UsbDeviceConnection connection = usbManager.openDevice(serialPort.getDriver().getDevice());
        if (connection == null) {
            try {
                if (serialPort != null) {
                    serialPort.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                serialPort = null;
            }
            LogUtils.error(logTag, "Error openDevice:  connection is null");
            return;
        }
        try {
            serialPort.open(connection);
        } catch (IOException e) {
            LogUtils.error(logTag, e, "tpms open device: %s" + ", %s", e.getMessage(), e);
            return;
        }
        try {
            // 19200 baud, 8 data bits, 1 stop bit, parity 0 (no parity in this library).
            serialPort.setParameters(19200, 8, 1, 0);
        } catch (IOException e) {
            LogUtils.debug(logTag, "Error setting up device: %s" + ", %s" + e.getMessage(), e);
            try {
                if (serialPort != null) {
                    serialPort.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                serialPort = null;
            }
            return;
        }

        startIoManager2();
    }

    @Override
    public void writeData(byte[] bytes) {
        if (DEBUG_ENABLED) LogUtils.debug(logTag, " writeData " + ByteUtils.bytesToHex(bytes));
        try {
            // Writes are dropped while no io manager runs, such as before a port opens or after
            // onDestroy.
            if (ioManager != null) {
                ioManager.writeAsync(bytes);
            }
        } catch (Exception e) {
            LogUtils.error(logTag, e, "writeData occur error.");
        }
    }
}
