/*
 * Holds a log tag and private byte constants for the BCS advertisement format: AD type codes, two
 * marker bytes and three lengths.
 */
package com.quamedex.tpms.data.bluetooth;

import org.jetbrains.annotations.NotNull;

public final class BluetoothBcsConfig {
    @NotNull
    private static final String BCS_TAG = "Bluetooth_BCS";
    private static final byte TYPE_FLAGS = 0x01;
    private static final byte TYPE_SHORT_NAME = 0x06;
    private static final byte TYPE_CLASS = (byte) 0x03;

    private static final byte MARKER_LOW = (byte) 0xB0;
    private static final byte MARKER_HIGH = (byte) 0xFB;

    private static final int LENGTH_A = 7;
    private static final int LENGTH_B = 1;
    private static final int LENGTH_C = 2;
}
