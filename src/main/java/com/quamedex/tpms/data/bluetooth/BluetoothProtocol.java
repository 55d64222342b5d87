package com.quamedex.tpms.data.bluetooth;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BluetoothProtocol {
    Auto,
    BCS,
    TC;

    /**
     * Built once when the class loads, in declaration order: Auto, BCS, TC.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    /**
     * Returns a representation of an immutable list of all enum entries, in the order they're declared.
     * <p>
     * This method may be used to iterate over the enum entries.
     */
    @NotNull
    public static EnumEntries<BluetoothProtocol> getEntries() {
        return entries;
    }
}
