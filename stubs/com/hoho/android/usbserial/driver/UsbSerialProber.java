// Stand-in for usb-serial-for-android (not served): finds the driver of a USB device.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

/** Without chip drivers, every device is driven as a {@link StandInSerialDevice}. */
public class UsbSerialProber {
    private static final UsbSerialProber DEFAULT = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    public UsbSerialDriver probeDevice(UsbDevice usbDevice) {
        return StandInSerialDevice.of(usbDevice);
    }
}
