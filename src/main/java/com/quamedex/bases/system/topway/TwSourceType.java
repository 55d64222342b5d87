/*
 * Maps each source to an int code; TwUtilHelper.setVolume(TwSourceType) sends that code to
 * TwUtilWrapper.setVolume.
 */
package com.quamedex.bases.system.topway;

public enum TwSourceType {
    Audio(3),
    Bluetooth_A2DP(8),
    Video(9),
    LocalRadio(1),
    LocalRadio4And1(10);
    public final int code;

    TwSourceType(int code) {
        this.code = code;
    }
}
