/*
 * Decodes a tyre-sensor byte frame: bytes 3, 4 and 5 become position, pressure and temperature,
 * returned as a double array in that order. Separate helpers each test one status bit in an int
 * flag value.
 */
package com.quamedex.tpms.utils;

public class TwDealWithTpmsDataUtil {
    public static final double P = 3.44;  //压力系数

    public static double[] getTyreData(byte[] bytes) {
        // Reading indexes 3 to 5 needs an array of at least six bytes; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        byte[] b = bytes;
        double position = isTyre_Position(MyMath.byteToHexString(b[3]));//胎位
        double p = getType_P(MyMath.byteToHexString(b[4]));//压力
        double t = getType_T(MyMath.byteToHexString(b[5]));//温度
        return new double[]{position,p,t};
    }

    //胎位编码转为 1~4，未知返回 0
    public static double isTyre_Position(String hexStr) {
        double value = 0;
        if("00".equals(hexStr)){
            value = 1;
        }else if("01".equals(hexStr)){
            value = 2;
        }else if("10".equals(hexStr)){
            value = 3;
        }else if("11".equals(hexStr)){
            value = 4;
        }
        return value;
    }


    public static double getType_T(String hexStr) {
        // The raw byte minus an offset of 50, e.g. "5A" is 90, giving 40.
        return (Integer.parseInt(hexStr, 16) - 50);
    }

    public static double getType_P(String hexStr) {
        double value = Integer.parseInt(hexStr, 16);
        // Scaled by P, e.g. "64" is 100, giving 344.0.
        value = P * value;
        System.out.println(value);
        return value;
    }

    public static boolean warning_AIR(int value) {
        // Each warning checks its own bit (0x08 here, 0x10 for pressure, 0x20 for signal), so one
        // value can raise several, e.g. 0x18 sets this and the pressure warning.
        return (value & 0x08) == 0x08;
    }

    public static boolean warning_P(int value) {
        return (value & 0x10) == 0x10;
    }

    public static boolean warning_Signal(int value) {
        return (value & 0x20) == 0x20;
    }
}
