package com.quamedex.tpms.service;

import f6.l_2;

/**
 * 常量定义
 */
public final class FloatingConstants {
    @l_2
    private static final String TAG = "Floating";
    /**
     * The flags are distinct powers of two, so they can be combined with bitwise OR and tested
     * separately.
     */
    private static final int FLAG_1 = 1;
    private static final int FLAG_2 = 2;
    private static final int FLAG_4 = 4;
    private static final @l_2
    String KEY_FLOATING_X = "floating_x";
    private static final @l_2
    String KEY_FLOATING_Y = "floating_y";
    private static final @l_2
    String ACTION_DO_MUTE = "com.unisound.intent.action.DO_MUTE";
    private static final @l_2
    String ACTION_DO_UNMUTE = "com.unisound.intent.action.DO_UNMUTE";
    private static final @l_2
    String ACTION_GET_MUTE = "com.unisound.intent.action.GET_MUTE";
}
