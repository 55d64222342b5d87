/*
 * Sets, clears and tests bits of an int mask; note that hasFlag takes flag first and origin
 * second.
 */
package com.quamedex.tpms.utils;

public class FlagUtils {

    public static int addFlag(int origin, int flag) {
        return origin | flag;
    }

    public static int removeFlag(int origin, int flag) {
        return origin & (~flag);
    }

    public static boolean hasFlag(int flag, int origin) {
        // 按位或之后 origin 不变，说明 flag 的所有位都已包含在 origin 中
        return (flag | origin) == origin;
    }

}
