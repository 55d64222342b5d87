/*
 * Wraps a TwUtil, choosing TwUtilImpl when it can be built and DefaultTwUtil otherwise, and gates
 * most calls on the result of the last open. open stores the result in openResult and starts the
 * utility only when it equals SUCCESS; until then the write methods return ERROR_VALUE, and the
 * handler, poll and send calls do nothing. close and stop always pass straight through.
 * TwUtilHelper opens it with its command ids, adds its handler only after a zero result, and calls
 * stop then close when its reference count drops to zero.
 */
package com.quamedex.bases.system.topway;

import android.os.Handler;

import com.quamedex.bases.utils.DisplayUtils;
import com.quamedex.bases.utils.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class TwUtilWrapper {

    /**
     * Returned by every write method when the utility is unavailable; as an int this is
     * Integer.MIN_VALUE, so it cannot be mistaken for SUCCESS.
     */
    public static final int ERROR_VALUE = 0x80000000;
    public static final int SUCCESS = 0;
    public static final int CMD_SET_VOLUME = 0x9E11;
    public static final int CMD_SET_MODE = 0x9E00;
    /**
     * Starts at ERROR_VALUE, which differs from SUCCESS, so isAvailable is false until an open call
     * stores a successful result.
     */
    private final AtomicInteger openResult = new AtomicInteger(ERROR_VALUE);
    //当前模式
    private int currentMode = 0;
    private final TwUtil twUtil;

    TwUtilWrapper() {
        TwUtil twUtil;
        // When DisplayUtils.isTopWay() is false, DefaultTwUtil is used without trying TwUtilImpl.
        if (DisplayUtils.isTopWay()) {
            try {
                twUtil = new TwUtilImpl();
            } catch (Exception e) {
                twUtil = new DefaultTwUtil();
            }
        } else {
            twUtil = new DefaultTwUtil();
        }
        this.twUtil = twUtil;
    }

    /**
     * Tries TwUtilImpl with the given id without the isTopWay check, and still falls back to
     * DefaultTwUtil on an exception.
     */
    TwUtilWrapper(int id) {
        TwUtil twUtil;
        try {
            twUtil = new TwUtilImpl(id);
        } catch (Exception e) {
            twUtil = new DefaultTwUtil();
        }
        this.twUtil = twUtil;
    }

    private int openWithIds(short... ids) {
        // Each open overwrites the previous result, so a failed reopen makes the wrapper
        // unavailable again.
        openResult.set(twUtil.open(ids));
        if (isAvailable()) {
            // Starting is part of a successful open, so callers need no separate start call.
            twUtil.start();
        } else {
            LogUtils.info("TWUtilWrapper", "open TwUtil fail...");
        }
        // Returns the stored result; TwUtilHelper.registerHandler adds its handler only when this
        // is 0.
        return openResult.get();
    }

    public void addHandler(String name, Handler handler) {
        if (isAvailable()) {
            twUtil.addHandler(name, handler);
        }
    }

    /**
     * Neither gated on isAvailable nor resetting openResult, so isAvailable stays true after close
     * until the next open stores a different result.
     */
    public void close() {
        twUtil.close();
    }

    public Handler getHandler(String name) {
        if (isAvailable()) {
            return twUtil.getHandler(name);
        }
        return null;
    }

    public int open(short... eventTypes) {
        return openWithIds(eventTypes);
    }

    public void pollEventFromNative(int what, int arg1, int arg2, Object obj1, Object obj2) {
        if (isAvailable())
            twUtil.pollEventFromNative(what, arg1, arg2, obj1, obj2);
    }

    public void removeHandler(String name) {
        if (isAvailable())
            twUtil.removeHandler(name);
    }

    /**
     * currentMode is recorded before the write, so it changes even when the write is skipped
     * because the utility is unavailable.
     */
    public void setMode(int value) {
        currentMode = value;
        write(CMD_SET_MODE, value);
    }

    public void setVolume(int value) {
        // Example: setVolume(8) writes (0x9E11, 0xC0, 8);
        // TwUtilHelper.setVolume(TwSourceType.Bluetooth_A2DP) arrives here with 8.
        write(CMD_SET_VOLUME, 0xC0, value);
    }

    public void sendHandler(String name, int eventType) {
        if (isAvailable())
            twUtil.sendHandler(name, eventType);
    }

    public void sendHandler(String name, int eventType, int v2) {
        if (isAvailable())
            twUtil.sendHandler(name, eventType, v2);
    }

    public void sendHandler(String name, int eventType, int v2, int v3) {
        if (isAvailable())
            twUtil.sendHandler(name, eventType, v2, v3);
    }

    public void sendHandler(String name, int eventType, int v2, int v3, Object obj) {
        if (isAvailable())
            twUtil.sendHandler(name, eventType, v2, v3, obj);
    }

    public void start() {
        if (isAvailable())
            twUtil.start();
    }

    public void stop() {
        twUtil.stop();
    }

    public boolean isAvailable() {
        // True only when a TwUtil exists and the last open returned exactly SUCCESS, that is 0.
        return twUtil != null && openResult.get() == TwUtilWrapper.SUCCESS;
    }

    public int write(int eventType) {
        return isAvailable() ? twUtil.write(eventType) : TwUtilWrapper.ERROR_VALUE;
    }

    public int write(int eventType, int v2) {
        // 0x80000000 is the same value as ERROR_VALUE.
        return isAvailable() ? twUtil.write(eventType, v2) : 0x80000000;
    }

    public int write(int eventType, int v2, int v3) {
        return isAvailable() ? twUtil.write(eventType, v2, v3) : 0x80000000;
    }

    public int write(int eventType, int v2, int v3, Object obj) {
        return isAvailable() ? twUtil.write(eventType, v2, v3, obj) : TwUtilWrapper.ERROR_VALUE;
    }

    public int write(int eventType, int v2, int v3, Object obj1, Object obj2) {
        return isAvailable() ? twUtil.write(eventType, v2, v3, obj1, obj2) : TwUtilWrapper.ERROR_VALUE;
    }
}
