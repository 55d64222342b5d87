/*
 * Wraps a TWUtil instance so that most calls reach it only after open has succeeded. open passes
 * the event IDs to TWUtil.open, stores the result in an atomic field and starts TWUtil when that
 * result equals OPEN_SUCCESS. While it does not, writes return ILLEGAL, handler and start calls do
 * nothing and getHandler returns null. requestSource and requestService are writes with fixed
 * command codes.
 */
package com.quamedex.tpms.data.system.tw;

import android.os.Handler;
import android.tw.john.TWUtil;

import com.quamedex.bases.utils.DFLog;

import java.util.concurrent.atomic.AtomicInteger;

public class TWUtilWrapper {
    /**
     * Equals Integer.MIN_VALUE; it is the starting open result and the value write returns when
     * the wrapper is not open.
     */
    private static final int ILLEGAL = 0x80000000;
    public static final int REQUEST_SERVICE = 40448;
    public static final int REQUEST_SOURCE = 40465;
    public static final int OPEN_SUCCESS = 0;
    /**
     * Starts at ILLEGAL, which differs from OPEN_SUCCESS, so valid() is false until open stores a
     * successful result.
     */
    private final AtomicInteger mOpenResult = new AtomicInteger(ILLEGAL);
    private final TWUtil mTWUtil;
    private int mService = 0;

    public TWUtilWrapper() {
        mTWUtil = new TWUtil();
    }

    TWUtilWrapper(int wakeService) {
        mTWUtil = new TWUtil(wakeService);
    }

    public int write(int cmd) {
        return valid() ? mTWUtil.write(cmd) : ILLEGAL;
    }

    public int write(int cmd, int data0) {
        return valid() ? mTWUtil.write(cmd, data0) : ILLEGAL;
    }

    public int write(int cmd, int data0, int data1) {
        return valid() ? mTWUtil.write(cmd, data0, data1) : ILLEGAL;
    }

    public int write(int cmd, int data0, int data1, Object data2) {
        return valid() ? mTWUtil.write(cmd, data0, data1, data2) : ILLEGAL;
    }

    public int write(int cmd, int data0, int data1, Object data2, Object data3) {
        return valid() ? mTWUtil.write(cmd, data0, data1, data2, data3) : ILLEGAL;
    }

    /**
     * open already calls start on success, so this only matters for restarting after stop.
     */
    public void start() {
        if (valid()) mTWUtil.start();
    }

    /**
     * stop and close skip the valid() check, so they reach TWUtil even when open failed or never
     * ran.
     */
    public void stop() {
        mTWUtil.stop();
    }

    public void close() {
        mTWUtil.close();
    }

    public boolean valid() {
        return mOpenResult.get() == OPEN_SUCCESS;
    }

    public void addHandler(String key, Handler handler) {
        if (valid()) mTWUtil.addHandler(key, handler);
    }

    public void removeHandler(String key) {
        if (valid()) mTWUtil.removeHandler(key);
    }

    public Handler getHandler(String key) {
        return valid() ? mTWUtil.getHandler(key) : null;
    }

    public void sendHandler(String key, int v1, int v2, int v3, Object v4) {
        if (valid()) mTWUtil.sendHandler(key, v1, v2, v3, v4);
    }

    public void sendHandler(String key, int v1) {
        if (valid()) mTWUtil.sendHandler(key, v1);
    }

    public void sendHandler(String key, int v1, int v2) {
        if (valid()) mTWUtil.sendHandler(key, v1, v2);
    }

    public void sendHandler(String key, int v1, int v2, int v3) {
        if (valid()) mTWUtil.sendHandler(key, v1, v2, v3);
    }

    public void pollEventFromNative(int id, int args1, int args2, Object o1, Object o2) {
        if (valid()) mTWUtil.pollEventFromNative(id, args1, args2, o1, o2);
    }

    public int open(short... eventIDs) {
        return wrap(eventIDs);
    }

    private int wrap(short[] eventIDs) {
        // Each open overwrites the stored result, so a later failed open makes valid() false again
        // and gates every call.
        mOpenResult.set(mTWUtil.open(eventIDs));
        if (valid()) {
            mTWUtil.start();
        } else {
            DFLog.e("open TwUtil fail...");
        }
        return mOpenResult.get();
    }

    public void requestSource(int source) {
        //发送请求源请求
        write(REQUEST_SOURCE, 192, source);
    }

    public void requestService(int service) {
        //发送开服请求
        mService = service;
        write(REQUEST_SERVICE, service);
    }
}
