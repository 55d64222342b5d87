package com.quamedex.tpms.data.peripheral;

/**
 * 占位类.
 */
public final class PeripheralPlaceholder {
}
