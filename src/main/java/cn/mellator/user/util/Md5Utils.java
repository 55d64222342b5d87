/*
 * Computes MD5 digests of files and strings as lowercase hex, with file digests prefixed by "0x"
 * and string digests as 32 plain hex digits. A failure gives null for a file and the original text
 * for a string.
 */
package cn.mellator.user.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 操作类
 */
public class Md5Utils {
    /**
     * 转换提取的Bytes为16进制String, 保存MD5
     */
    private static String bytesToHex(byte[] bytes) {
        // Turns each byte into exactly two digits, so the bytes 0x0a and 0xff become "0x0aff".
        StringBuilder md5str = new StringBuilder();
        md5str.append("0x");
        // 把数组每一字节换成16进制连成md5字符串
        if (bytes != null && bytes.length > 0) {
            int digital;
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff maps negative bytes into 0..255, so -1 becomes ff rather than
                // ffffffff.
                digital = bytes[i] & 0xff;
                if (Integer.toHexString(digital).length() < 2) {
                    md5str.append(0);
                }
                md5str.append(Integer.toHexString(digital));
            }
            return md5str.toString();
        }
        // Empty or null input gives null rather than "0x".
        return null;
    }

    /**
     * 获取指定文件的MD5
     */
    public static String md5File(File file) {
        MessageDigest messagedigest;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            messagedigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024 * 10];
            int read;
            // 读到不满一整块缓冲区时停止
            do {
                read = fis.read(buffer);
                if (read > 0) {
                    messagedigest.update(buffer, 0, read);
                }
            } while (read >= 1024 * 10);
            // A missing file, a read error or a missing MD5 algorithm all end in null; the stream
            // is closed in finally.
            return bytesToHex(messagedigest.digest());
        } catch (NoSuchAlgorithmException e) {
        } catch (FileNotFoundException e1) {
        } catch (IOException e) {
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException ex) {
                }
        }
        return null;
    }


    /**
     * 获取文本的MD5
     */
    public static String md5String(String text) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // BigInteger drops leading zero digits, so the hex string is padded back to 32
            // characters. If MD5 is unavailable, the input text itself is returned.
            BigInteger bigInteger = new BigInteger(1, messageDigest.digest(text.getBytes()));
            String bigString = String.format("%032x", bigInteger);
            return (bigString.length() % 2 != 0) ? "0" + bigString : bigString;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return text;
    }

}
