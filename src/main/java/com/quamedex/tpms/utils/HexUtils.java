/*
 * Converts between hex text, bytes, numbers and Unicode escapes, and holds two small unit
 * conversions. Hex parsing mostly goes through hexCharToValue, which turns any character into a
 * nibble without checking it. hexToString and stringToHex use an uppercase digit table instead.
 * Every method is static and keeps no state.
 */
package com.quamedex.tpms.utils;

public class HexUtils {
    public static double celsiusToFahrenheit(double dc) {
        // Rounds to one decimal. 21.3 gives 70.34, times 10 is 703.4, rounded to 703, then divided
        // by 10 is 70.3.
        return (double) Math.round(((dc * 1.8d) + 32d) * 10) / 10;
    }

    public static byte[] hexToBytes(String hexstr) {
        // An odd-length string drops its last character. "1aF0" gives {0x1A, (byte) 0xF0}.
        byte[] b = new byte[hexstr.length() / 2];
        int j = 0;
        for (int i = 0; i < b.length; i++) {
            char c0 = hexstr.charAt(j++);
            char c1 = hexstr.charAt(j++);
            b[i] = (byte) ((hexCharToValue(c0) << 4) | hexCharToValue(c1));
        }
        return b;
    }

    public static long hexToLong(String str) {
        long result = 0;
        int length = str.length();
        for (int i = 0; i < length; ++i) {
            // Each digit is weighted by 16 to the power of its distance from the end. "1F" gives
            // 1*16 + 15 = 31. The double sum is narrowed back to long by +=, and an empty string
            // gives 0.
            result += hexCharToValue(str.charAt(i)) * Math.pow(16, length - i - 1);
        }
        return result;
    }

    static String hexToBinaryString(String hexStr) {
        // Leading zeros are lost, so "0A" gives "1010". Non-hex input throws
        // NumberFormatException.
        return Long.toBinaryString(Long.parseLong(hexStr, 16));
    }

    public static String byteToHex(byte b) {
        // Masking with 0xFF maps a negative byte into 0-255, so (byte) -1 becomes "ff" and then
        // "FF". A single digit such as 5 is padded to "05".
        String hexString = Integer.toHexString(b & 0xFF);
        if (hexString.length() == 1) {
            hexString = '0' + hexString;
        }
        return hexString.toUpperCase();
    }


    public static String bytesToDebugString(byte[] bytes) {
        StringBuilder hexStr = new StringBuilder(" hexStr : ");
        StringBuilder byteStr = new StringBuilder(" byteStr : ");
        for (byte b : bytes) {
            byteStr.append(b).append(" ");
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hexStr.append(hex).append(" ");
        }
        // The hex part is uppercased and trimmed, losing its leading space, so {10, -1} gives "
        // byteStr : 10 -1 HEXSTR : 0A FF".
        return byteStr
                .append(hexStr.toString().toUpperCase().trim())
                .toString();
    }

    public static int byteToInt(byte b) {
        // Widening keeps the sign, so (byte) 0xFF returns -1, not 255.
        return b;
    }

    public static byte[] copyFirstBytes(byte[] src, int length) {
        if ((src.length == 0) || (length == 0)) {
            return null;
        }
        byte[] rt = new byte[length];
        for (int i = 0; i < length; i++) {
            rt[i] = src[i];
        }
        return rt;
    }

    public static byte[] concatBytes(byte[] pByteA, byte[] pByteB) {
        int i = pByteA.length;
        int j = pByteB.length;

        byte[] rt = new byte[i + j];
        for (int k = 0; k < i; k++) {
            rt[k] = pByteA[k];
        }
        for (int k = 0; k < j; k++) {
            rt[i + k] = pByteB[k];
        }
        return rt;
    }

    public static String hexToString(String hex) {
        char[] arr = hex.toCharArray();
        byte[] byteArr = new byte[hex.length() / 2];
        for (int i = 0; i < byteArr.length; i++) {
            // Only 0-9 and A-F are found, and any other character, lowercase included, gives -1
            // from indexOf. "4142" yields bytes 0x41 0x42, decoded with the default charset.
            byteArr[i] = (byte) (("0123456789ABCDEF".indexOf(arr[i * 2]) * 16) + "0123456789ABCDEF".indexOf(arr[i * 2 + 1]));
        }
        return new String(byteArr);
    }

    public static double kpaToBar(double val) {
        // Divides by 100, so 250 kPa gives 2.5 bar.
        return val / 100D;
    }

    private static int hexCharToValue(char hexChar) {
        // Ranges are tested from the highest down: 'a' is 97 - 87 = 10, 'A' is 65 - 55 = 10 and
        // '0' is 48 - 48 = 0. The mask keeps every result within 0-15.
        if (hexChar >= 'a') {
            return (hexChar - 87) & 0x0F;
        } else if (hexChar >= 'A') {
            return (hexChar - 55) & 0x0F;
        } else {
            return (hexChar - 48) & 0x0F;
        }
    }

    public static String stringToHex(String strText) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder stringBuilder = new StringBuilder("");
        // Each byte becomes two uppercase digits and a space, so "AB" gives "41 42" once the
        // trailing space is trimmed.
        byte[] bytes = strText.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            stringBuilder.append(chars[(bytes[i] & 0xF0) >> 4]); //取出字节的高四位 作为索引得到相应的十六进制标识符
            stringBuilder.append(chars[bytes[i] & 0x0F]); //取出字节的低四位 作为索引得到相应的十六进制标识符
            stringBuilder.append(' ');
        }
        String hexStr = stringBuilder.toString();
        return hexStr.trim();
    }

    /**
     * convert String to Unicode Escapes
     */
    public static String toUnicodeEscapes(String strText) throws Exception {

        StringBuilder escapes = new StringBuilder();
        for (int i = 0; i < strText.length(); i++) {
            char c = strText.charAt(i); // returns a char value
            String tmp = Integer.toHexString(c);
            // 补齐为4位十六进制
            while (tmp.length() < 4) {
                tmp = "0" + tmp;
            }
            escapes.append("\\u" + tmp);
        }

        return escapes.toString();

    }

    /**
     * convert Unicode Escapes to String
     */
    public static String unicodeEscapesToString(String strText) {

        //每6个字符为一个\\uXXXX转义
        int items = strText.length() / 6;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < items; i++) {
            String temp = strText.substring(i * 6, (i + 1) * 6);
            String head = temp.substring(2, 4) + "00";
            String foot = temp.substring(4);
            char[] hexChar = Character.toChars(Integer.valueOf(head, 16)
                    + Integer.valueOf(foot, 16));
            stringBuilder.append(new String(hexChar));
        }

        return stringBuilder.toString();
    }

}
