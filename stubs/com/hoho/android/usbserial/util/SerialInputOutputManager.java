// Stand-in for usb-serial-for-android (not served): a thread that reads a serial port into a listener and writes queued bytes.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.ByteArrayOutputStream;

/**
 * A thread started once reads the port with a 50 ms timeout, passes each non-empty read to the
 * listener as a copy, then writes what writeAsync queued; an exception ends it through onRunError.
 */
public class SerialInputOutputManager implements Runnable {
    public static boolean DEBUG = false;

    private static final int READ_TIMEOUT = 50;
    private static final int WRITE_TIMEOUT = 0;

    private final UsbSerialPort port;
    private final Listener listener;
    private final ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
    private volatile boolean running;

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        this.port = port;
        this.listener = listener;
    }

    public void writeAsync(byte[] data) {
        synchronized (writeBuffer) {
            writeBuffer.write(data, 0, data.length);
        }
    }

    public void start() {
        if (running) {
            throw new IllegalStateException("already started");
        }
        running = true;
        Thread thread = new Thread(this, getClass().getSimpleName());
        thread.start();
    }

    public void stop() {
        running = false;
    }

    @Override
    public void run() {
        byte[] readBuffer = new byte[4096];
        try {
            while (running) {
                int len = port.read(readBuffer, READ_TIMEOUT);
                if (len > 0 && listener != null) {
                    byte[] data = new byte[len];
                    System.arraycopy(readBuffer, 0, data, 0, len);
                    listener.onNewData(data);
                }
                byte[] pending;
                synchronized (writeBuffer) {
                    pending = writeBuffer.toByteArray();
                    writeBuffer.reset();
                }
                if (pending.length > 0) {
                    port.write(pending, WRITE_TIMEOUT);
                }
            }
        } catch (Exception e) {
            running = false;
            if (listener != null) {
                listener.onRunError(e);
            }
        }
    }
}
