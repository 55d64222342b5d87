// Stand-in for the vendor TPMS SDK (in no registry): the state of one tyre as its events carry it.
package com.calrorel.tpmssdk.modle;

public class TiresState {
    /** kPa. */
    public int AirPressure;
    /** °C. */
    public int Temperature;
    public boolean Leakage;
    public boolean LowPower;
    public boolean NoSignal;

    @Override
    public String toString() {
        return "TiresState{AirPressure=" + AirPressure + ", Temperature=" + Temperature + ", Leakage=" + Leakage
                + ", LowPower=" + LowPower + ", NoSignal=" + NoSignal + '}';
    }
}
