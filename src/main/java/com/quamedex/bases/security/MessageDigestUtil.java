/*
 * Offers one-shot hashing helpers: SM3 digests and HMAC-SM3 through the Bouncy Castle lightweight
 * API, each as raw bytes or lowercase hex, plus a JDK MessageDigest helper in MD5 that returns a
 * zero-padded hex string.
 */
package com.quamedex.bases.security;

import com.quamedex.bases.utils.DFLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

public final class MessageDigestUtil {
    public static final String TAG = "MDU";

    private MessageDigestUtil() {
    }

    public final static class SM3 {
        public static String toDigestStr(byte[] orgData) {
            byte[] hash = toDigest(orgData);
            return Hex.toHexString(hash);
        }

        public static byte[] toDigest(byte[] orgData) {
            SM3Digest digest = new SM3Digest();
            // A null orgData throws NullPointerException when its length is read.
            digest.update(orgData, 0, orgData.length);
            // SM3 yields 32 bytes, so toDigestStr returns 64 hex characters.
            byte[] hash = new byte[digest.getDigestSize()];
            digest.doFinal(hash, 0);
            return hash;
        }

        public static String toDigestStrWithHMac(byte[] key, byte[] orgData) {
            byte[] hash = toDigestWithHMac(key, orgData);
            return Hex.toHexString(hash);
        }

        public static byte[] toDigestWithHMac(byte[] key, byte[] orgData) {
            KeyParameter keyParameter = new KeyParameter(key);
            SM3Digest sm3Digest = new SM3Digest();
            HMac hMac = new HMac(sm3Digest);
            // init must set the key before update, or the MAC cannot be computed.
            hMac.init(keyParameter);
            hMac.update(orgData, 0, orgData.length);
            byte[] hash = new byte[hMac.getMacSize()];
            hMac.doFinal(hash, 0);
            return hash;
        }
    }

    public final static class MD5 {
        /**
         * The algorithm name is built from a byte array once, at class initialization.
         */
        private static final String ALGORITHM_NAME = new String(new byte[]{77, 68, 53});

        public static String toDigestStr(String orgStr) {
            try {
                MessageDigest md = MessageDigest.getInstance(ALGORITHM_NAME);
                // getBytes uses the platform default charset, so non-ASCII input can hash
                // differently across devices; BigInteger drops leading zero digits.
                String md5Str = new BigInteger(1, md.digest(orgStr.getBytes())).toString(16);
                // Restores dropped zeros; for example a digest starting with byte 0x0f gives 31
                // characters, and one "0" is prepended.
                while (md5Str.length() < 32) {
                    md5Str = "0" + md5Str;
                }
                return md5Str;
            } catch (NoSuchAlgorithmException e) {
                DFLog.e(TAG, e, "orgStr:" + orgStr);
            }
            // When the algorithm is unavailable, the input string is returned unchanged.
            return orgStr;
        }
    }

}
