/*
 * Reads device identifiers: a serial from AccountConfig, the first line of several eMMC entries
 * under sysfs, and an OEM id read through a device-specific class loaded by reflection. A failed
 * file read gives the string "0", and a failed OEM id lookup gives "-1".
 */
package com.quamedex.bases.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;

import v1.AccountConfig;

public class DeviceUtils {

    /**
     * Set only on the failure path, to "-1"; a successful read returns its value without storing
     * it, so the device is queried again on the next call.
     */
    private static String oemId;


    public static String getDeviceSerial() {
        return AccountConfig.INSTANCE.getSerial();
    }

    public static String getMmcCid() {
        return readFirstLine("/sys/block/mmcblk0/device/cid");
    }

    public static String getEmmc0394() {
        return readFirstLine("/sys/class/block/mmcblk0/device/0394");
    }

    public static String getEmmc1d35() {
        return readFirstLine("/sys/class/block/mmcblk0/device/1d35");
    }

    public static String getEmmc3305() {
        return readFirstLine("/sys/class/block/mmcblk0/device/3305");
    }
    /**
     * 获取 当前Oemid
     */
    public static String getOemId() {
        if (oemId == null) {
            try {
                Class<?> classType = Class.forName("android.tw.john.TWUtil");
                Object mTwBinder = classType.newInstance();
                Method OPEN_DEVICE = classType.getDeclaredMethod("open", new Class[]{short[].class});
                // open is called with a null short array; a return of 0 counts as an opened
                // device, and any other value goes to the default below.
                int num = (Integer) OPEN_DEVICE.invoke(mTwBinder, new Object[]{null});
                if (num == 0) {
                    Method WRITE_DEVICE = classType.getDeclaredMethod("write", new Class[]{int.class});
                    // The value returned by write is formatted as lowercase hexadecimal, so a
                    // return of 255 would give "ff".
                    String result = String.format("%x", new Object[]{WRITE_DEVICE.invoke(mTwBinder, new Object[]{65521})});
                    Method CLOSE_DEVICE = classType.getDeclaredMethod("close", new Class[0]);
                    CLOSE_DEVICE.invoke(mTwBinder, new Object[0]);
                    LogUtils.info("DeviceUtils", "Oemid = %s", result);
                    return result;
                }
            } catch (Exception | LinkageError e) {
                // LinkageError is caught as well, so a class that is missing or fails to load also
                // yields the default.
                e.printStackTrace();
            }
            // Reached when open returns non-zero or any reflective step throws; from then on the
            // stored "-1" is returned without retrying.
            LogUtils.error("DeviceUtils", "获取 Oemid 异常 默认 = -1");
            oemId = "-1";
        }
        return oemId;
    }

    /**
     * 读取 文件， 单行 返回
     *
     * @param filename 文件名
     * @return 返回 读取内容
     */
    private static String readFirstLine(String filename) {
        BufferedReader reader = null;
        try {
            String result;
            reader = new BufferedReader(new FileReader(filename));
            // readLine gives only the first line without its terminator, and null for an empty
            // file.
            result = reader.readLine();
            return result;
        } catch (Exception e) {
            // A missing or unreadable file gives "0" instead of an exception.
            return "0";
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
