/*
 * Byte helpers for 10-byte frames that start with 0x55 0xAA and end in an XOR checksum, which
 * setChecksum writes and the validators check over differing byte ranges. Also provides hex
 * formatting for logs, pressure-limit tests, hex temperature parsing and a build-time lookup from
 * the installed APK.
 */
package com.quamedex.tpms.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ByteUtils {

    public static String byteToHex(byte b) {
        // Masking keeps bytes unsigned: (byte) 0xAB is -85, masked to 171, giving "ab" and then
        // "AB"; 0x05 is padded to "05".
        String hexString = Integer.toHexString(b & 0xFF);
        if (hexString.length() == 1) {
            hexString = "0" + hexString;
        }
        return hexString.toUpperCase();
    }

    public static String bytesToSpacedHex(final byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        String strHex;
        for (byte byt : bytes) {
            strHex = Integer.toHexString(byt & 0xFF);
            if (strHex.length() == 1) {
                stringBuilder.append("0" + strHex + " ");
            } else {
                stringBuilder.append(strHex + " ");
            }
        }
        // Trim drops the final space, so {0x55, 0x0A} gives "55 0A"; an empty array gives an empty
        // string.
        return stringBuilder.toString().toUpperCase().trim();
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder str = new StringBuilder();
        // Null or empty input returns null, and the output stays lower case, e.g. {0x0A, 0xFF}
        // gives "0aff".
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (byte b : bytes) {
            int v = b & 0xFF;
            String strHex = Integer.toHexString(v);
            if (strHex.length() < 2) {
                str.append(0);
            }
            str.append(strHex);
        }
        return str.toString();
    }

    public static boolean isChecksumValid(byte[] buff) {
        byte checksum = buff[0];
        int i = 1;
        // The loop stops before index length-2, so that byte is skipped: for 10 bytes, bytes 0 to
        // 7 are XORed and compared with byte 9. An empty array throws at buff[0].
        while (i < buff.length - 2) {
            checksum = (byte) (checksum ^ buff[i]);
            i++;
        }
        if (checksum != buff[buff.length - 1]) {
            return false;
        }
        return true;
    }

    public static byte[] findValidFrame(byte[] buff) {
        // Only whole blocks at offsets 0, 10, 20 and so on are examined; a trailing partial block
        // is ignored.
        int count = buff.length / 10;
        for (int index = 0; index < count; index++) {
            int offset = index * 10;
            // Without the cast the signed byte would be compared with the int 170 and never match.
            if (buff[offset] == 0x55 && buff[offset + 1] == (byte) 0xaa) {
                byte[] frame = new byte[10];
                for (int i = 0; i < 10; i++) {
                    frame[i] = buff[offset + i];
                }
                if (isChecksumValidExcludingLast(frame)) {
                    // Returns the entire input buffer as soon as any one block passes.
                    return buff;
                }
            }
        }
        return null;
    }

    public static String getBuildTime(Context context) {
        String buildTime = "";
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            ZipFile zipFile = new ZipFile(applicationInfo.sourceDir);
            try {
                // The time of the manifest entry inside the installed APK is used; any exception,
                // including one from a missing entry, leaves the empty string.
                ZipEntry zipEntry = zipFile.getEntry("META-INF/MANIFEST.MF");
                long time = zipEntry.getTime();
                SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getInstance();
                simpleDateFormat.applyPattern("yyyy/MM/dd HH:mm");
                buildTime = simpleDateFormat.format(new Date(time));
            } finally {
                zipFile.close();
            }
        } catch (Exception e) {
        }
        return buildTime;
    }

    public static byte[] concatBytes(byte[] a, int aLen, byte[] b, int bLen) {
        // For example, aLen 2 and bLen 3 give a 5-byte result; lengths past either array throw.
        byte[] c = new byte[aLen + bLen];
        for (int i = 0; i < aLen; i++) {
            c[i] = a[i];
        }
        for (int i = 0; i < bLen; i++) {
            c[aLen + i] = b[i];
        }
        return c;
    }

    public static double parseTemperature(String str) {
        // For example, "5A" is 90, giving 40.0; non-hex input throws NumberFormatException.
        return Integer.parseInt(str, 16) - 50;
    }

    private static boolean isChecksumValidExcludingLastTwo(byte[] buff) {
        byte checksum = buff[0];
        int i = 1;
        while (i < buff.length - 2) {
            checksum = (byte) (checksum ^ buff[i]);
            i++;
        }
        if (checksum != buff[buff.length - 1]) {
            return false;
        }
        return true;
    }

    private static boolean isChecksumValidExcludingLast(byte[] buff) {
        byte checksum = buff[0];
        int i = 1;
        // Covers every byte but the last, matching what setChecksum writes: for 10 bytes, bytes 0
        // to 8 are checked against byte 9.
        while (i < buff.length - 1) {
            checksum = (byte) (checksum ^ buff[i]);
            i++;
        }
        if (checksum != buff[buff.length - 1]) {
            return false;
        }
        return true;
    }

    public static boolean isAboveLimit(byte buff, int pressure) {
        String binaryString = Integer.toBinaryString(buff & 0xFF);
        int number = Integer.valueOf(binaryString, 2);
        double kpa = TirePressureParser.PRESSURE_FACTOR * number;
        // kPa is truncated before comparing, and each pressure step adds 10, e.g. pressure 2 gives
        // a limit of 270.
        if ((int) kpa > 250 + pressure * 10) {
            return true;
        }
        return false;
    }

    public static boolean isGreaterThan(int a, int b) {
        if (a > b) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isBelowLimit(byte buff, int pressure) {
        String binaryString = Integer.toBinaryString(buff & 0xFF);
        int number = Integer.valueOf(binaryString, 2);
        double kpa = TirePressureParser.PRESSURE_FACTOR * number;
        // For example, pressure 0 flags any reading under 180 kPa.
        if ((int) kpa < 180 + pressure * 10) {
            return true;
        }
        return false;
    }

    public static boolean validateFrame(byte[] buff) {
        // Uses the variant that leaves byte 8 out of the XOR.
        if (buff.length == 10) {
            return isChecksumValidExcludingLastTwo(buff);
        }
        return false;
    }

    public static byte[] copyFrame(byte[] src, int len) {
        byte[] dest = new byte[len];
        for (int i = 0; i < len; i++) {
            dest[i] = src[i];
        }
        // A len beyond src.length throws ArrayIndexOutOfBoundsException.
        Log.d("REQUEST", bytesToSpacedHex(dest));
        return dest;
    }

    public static byte[] setChecksum(byte[] buff) {
        if (buff.length == 0) {
            return buff;
        }
        // XORs from 0 over all but the last byte, in place, so isChecksumValidExcludingLast
        // accepts the result: {0x55, 0xAA, 0x01, 0} ends with 0xFE.
        byte checksum = 0;
        for (int i = 0; i < buff.length - 1; i++) {
            checksum = (byte) (checksum ^ buff[i]);
        }
        buff[buff.length - 1] = checksum;
        return buff;
    }
}
