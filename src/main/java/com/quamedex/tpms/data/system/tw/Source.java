/*
 * Lists three playback sources, each holding a fixed int code in value.
 */
package com.quamedex.tpms.data.system.tw;

public enum Source {
    Audio(3),
    Bluetooth_A2DP(8),
    Video(9);

    public final int value;

    Source(int value) {
        this.value = value;
    }
}
