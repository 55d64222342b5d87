/*
 * Event carrying a list of usb-serial ports; the constructor stores the given list reference as
 * is.
 */
package com.calrorel.tpmssdk.modle;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.List;

public class GetUsbDevOverEvent {
    public List<UsbSerialPort> result;

    public GetUsbDevOverEvent(List<UsbSerialPort> result) {
        this.result = result;
    }
}
