/*
 * Decodes tire status, pressure and temperature from bytes 3, 4 and 5 of a byte array. Each byte
 * is turned into two hex digits and parsed back.
 */
package com.quamedex.tpms.utils;

public class TirePressureParser {

    public static final double PRESSURE_FACTOR = 3.44;

    public static double parseHexPressure(String str) {
        double raw = Integer.parseInt(str, 16);
        // Raw 0x64 (100) gives 100 * 3.44 = 344.0.
        double val = raw * PRESSURE_FACTOR;
        System.out.println(val);
        return val;
    }

    public static double parseHexTemperature(String str) {
        // Offset of 50, so 0x5A (90) gives 40.
        return Integer.parseInt(str, 16) - 50;
    }

    public static double[] parseTireStatus(byte[] datas) {
        double[] status = new double[3];
        // datas needs at least six bytes. Indexes 0-2 are not read.
        status[0] = parseStatusCode(HexUtils.byteToHex(datas[3]));
        status[1] = parseHexPressure(HexUtils.byteToHex(datas[4]));
        status[2] = parseHexTemperature(HexUtils.byteToHex(datas[5]));
        return status;
    }

    public static double parseStatusCode(String str) {
        // Codes are hex text, so "10" is byte 0x10 (16), not ten. Any other byte maps to 0.
        if ("00".equals(str)) {
            return 1d;
        }
        if ("01".equals(str)) {
            return 2d;
        }
        if ("10".equals(str)) {
            return 3d;
        }
        if ("11".equals(str)) {
            return 4d;
        }
        return 0d;
    }

    public static boolean isFlag8Set(int val) {
        // Tests bit 3. The two checks below test bits 4 (0x10) and 5 (0x20).
        return (val & 0x08) == 0x08;
    }

    public static boolean isFlag16Set(int val) {
        return (val & 0x10) == 0x10;
    }

    public static boolean isFlag32Set(int val) {
        return (val & 0x20) == 0x20;
    }
}
