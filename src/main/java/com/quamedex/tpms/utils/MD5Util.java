/*
 * Hashes strings to fixed-width MD5 hex and copies maps into key-sorted order.
 */
package com.quamedex.tpms.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class MD5Util {

    /**
     * 字符串转MD5(hex)
     */
    public static String getHashMD5(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Signum 1 keeps the number positive, but toString drops leading zeros, so a digest
            // whose first byte is 0x0a yields 31 digits and the loop pads it back to 32.
            String hex = new BigInteger(1, digest.digest(value.getBytes())).toString(16);
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * map key 排序
     */
    public static class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            return str1.compareTo(str2);
        }
    }

    /**
     * map key 排序
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // Null or empty input gives null, not an empty map; otherwise keys come out in String
        // natural order.
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, Object> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

}
