/*
 * Declares an empty final class with no fields or methods.
 */
package com.quamedex.tpms.data.bluetooth;

public final class BluetoothPlaceholder {
}
