// Stand-in for the vendor TPMS SDK's USB data source (in no registry): a serial port on the dongle, frames 55 AA len ... posted on EventBus.
package com.std.dev;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.calrorel.tpmssdk.modle.DeviceOpenEvent;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class TpmsDataSrcUsb implements SerialInputOutputManager.Listener {
    private final Context context;
    private UsbSerialPort mPort;
    private SerialInputOutputManager ioManager;
    private String devName;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public TpmsDataSrcUsb(Context context) {
        this.context = context;
    }

    /** Opens the first attached device the app may use; asks permission for the others. */
    public synchronized boolean open() {
        if (mPort != null) {
            return true;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (!usbManager.hasPermission(device)) {
                Intent intent = new Intent("com.android.cz.USB_PERMISSION").setPackage(context.getPackageName());
                usbManager.requestPermission(device,
                        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
                continue;
            }
            UsbSerialPort port = UsbSerialProber.getDefaultProber().probeDevice(device).getPorts().get(0);
            UsbDeviceConnection connection = usbManager.openDevice(device);
            if (connection == null) {
                continue;
            }
            try {
                port.open(connection);
                port.setParameters(19200, 8, 1, 0);
            } catch (IOException e) {
                continue;
            }
            mPort = port;
            devName = device.getDeviceName();
            ioManager = new SerialInputOutputManager(port, this);
            ioManager.start();
            EventBus.getDefault().post(new DeviceOpenEvent(true));
            return true;
        }
        EventBus.getDefault().post(new DeviceOpenEvent(false));
        return false;
    }

    public String getDevName() {
        return devName;
    }

    public void writeData(byte[] data) {
        if (ioManager != null) {
            ioManager.writeAsync(data);
        }
    }

    /** Cuts the byte stream into frames at 55 AA and their length byte; each goes out whole. */
    @Override
    public void onNewData(byte[] data) {
        pending.write(data, 0, data.length);
        byte[] buf = pending.toByteArray();
        int start = 0;
        while (buf.length - start >= 3) {
            if (buf[start] != 0x55 || buf[start + 1] != (byte) 0xAA) {
                start++;
                continue;
            }
            int length = buf[start + 2] & 0xFF;
            if (length < 3) {
                start++;
                continue;
            }
            if (buf.length - start < length) {
                break;
            }
            byte[] frame = new byte[length];
            System.arraycopy(buf, start, frame, 0, length);
            EventBus.getDefault().post(ByteBuffer.wrap(frame));
            start += length;
        }
        pending.reset();
        pending.write(buf, start, buf.length - start);
    }

    @Override
    public void onRunError(Exception e) {
        synchronized (this) {
            mPort = null;
            ioManager = null;
        }
        EventBus.getDefault().post(new DeviceOpenEvent(false));
    }
}
