// Stand-in for usb-serial-for-android (not served): a plain serial device with one port, fed bytes by whoever plays the device.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One device per USB device name. {@link #send} is what the device sends to the host (read by the
 * port once open); what the host writes is accepted and dropped.
 */
public class StandInSerialDevice implements UsbSerialDriver {
    private static final Map<String, StandInSerialDevice> DEVICES = new HashMap<>();

    private final UsbDevice device;
    private final Port port = new Port();
    private final LinkedBlockingQueue<byte[]> toHost = new LinkedBlockingQueue<>();

    private StandInSerialDevice(UsbDevice device) {
        this.device = device;
    }

    public static synchronized StandInSerialDevice of(UsbDevice device) {
        StandInSerialDevice known = DEVICES.get(device.getDeviceName());
        if (known == null) {
            known = new StandInSerialDevice(device);
            DEVICES.put(device.getDeviceName(), known);
        }
        return known;
    }

    public void send(byte[] bytes) {
        toHost.add(bytes.clone());
    }

    public boolean isOpen() {
        return port.connection != null;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public List<UsbSerialPort> getPorts() {
        return Collections.singletonList(port);
    }

    private class Port implements UsbSerialPort {
        private volatile UsbDeviceConnection connection;

        @Override
        public UsbSerialDriver getDriver() {
            return StandInSerialDevice.this;
        }

        @Override
        public UsbDevice getDevice() {
            return device;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null) {
                throw new IOException("Already open");
            }
            if (device.getInterfaceCount() == 0 || !connection.claimInterface(device.getInterface(0), true)) {
                throw new IOException("Could not claim interface 0");
            }
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            UsbDeviceConnection open = connection;
            if (open == null) {
                throw new IOException("Already closed");
            }
            connection = null;
            open.close();
        }

        /**
         * Only checks the values and the open state; unlike the library's chip drivers, nothing is
         * sent to the device to configure the line.
         */
        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
            if (connection == null) {
                throw new IOException("Not open");
            }
            if (baudRate <= 0 || dataBits < 5 || dataBits > 8) {
                throw new IllegalArgumentException("Invalid parameters");
            }
        }

        @Override
        public int read(byte[] dest, int timeout) throws IOException {
            if (connection == null) {
                throw new IOException("Not open");
            }
            byte[] chunk;
            try {
                chunk = toHost.poll(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            if (chunk == null) {
                return 0;
            }
            int count = Math.min(chunk.length, dest.length);
            System.arraycopy(chunk, 0, dest, 0, count);
            return count;
        }

        /**
         * Once the port is open, written bytes are dropped here, while the library's ports send
         * them to the device over USB.
         */
        @Override
        public void write(byte[] src, int timeout) throws IOException {
            if (connection == null) {
                throw new IOException("Not open");
            }
        }
    }
}
