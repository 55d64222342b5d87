/*
 * An empty final class with no fields, methods or constructors declared.
 */
package com.quamedex.tpms.data.peripheral.serialPort;

public final class SerialPortHolder {
}
