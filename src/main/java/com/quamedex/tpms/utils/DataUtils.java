/*
 * Computes an MD5 digest of a string as 32 lowercase hex characters. Also makes key-sorted copies
 * of string-keyed maps using a plain String comparator.
 */
package com.quamedex.tpms.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class DataUtils {

    public static String md5Hex(String content) {
        String code = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Signum 1 reads the 16 digest bytes as a non-negative number, so the hex text never
            // carries a minus sign. The bytes come from the platform default charset.
            BigInteger bigInt = new BigInteger(1, md5.digest(content.getBytes()));
            code = bigInt.toString(16);
            // BigInteger drops leading zeros. This adds them back up to the full 32 characters.
            while (code.length() < 32) code = "0" + code;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static Map<String, Object> sortedCopy(Map<String, Object> source) {
        // Null and empty maps both give null, not an empty map.
        if (source == null || source.isEmpty()) return null;
        TreeMap<String, Object> treeMap = new TreeMap<>(new StringKeyComparator());
        treeMap.putAll(source);
        return treeMap;
    }

    public static class StringKeyComparator implements Comparator<String> {

        @Override
        public int compare(String o1, String o2) {
            // Orders by UTF-16 code units, so "B" sorts before "a".
            return o1.compareTo(o2);
        }
    }
}
