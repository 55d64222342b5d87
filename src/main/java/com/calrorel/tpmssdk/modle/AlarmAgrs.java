/*
 * Holds three alarm threshold ints, each with a preset default.
 */
package com.calrorel.tpmssdk.modle;

public class AlarmAgrs {
    public int Temperature = 65;
    public int AirPressureHi = 320;
    public int AirPressureLo = 180;
}
