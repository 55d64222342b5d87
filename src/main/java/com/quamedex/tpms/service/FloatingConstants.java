/*
 * Holds private constants: three flag values that are distinct powers of two, so they combine
 * without overlap (1 | 4 = 5); two string keys for x and y positions; and three intent action
 * strings for muting, unmuting and querying mute state.
 */
package com.quamedex.tpms.service;

import org.jetbrains.annotations.NotNull;

/**
 * 常量定义
 */
public final class FloatingConstants {
    @NotNull
    private static final String TAG = "Floating";
    private static final int FLAG_1 = 1;
    private static final int FLAG_2 = 2;
    private static final int FLAG_4 = 4;
    private static final @NotNull
    String KEY_FLOATING_X = "floating_x";
    private static final @NotNull
    String KEY_FLOATING_Y = "floating_y";
    private static final @NotNull
    String ACTION_DO_MUTE = "com.unisound.intent.action.DO_MUTE";
    private static final @NotNull
    String ACTION_DO_UNMUTE = "com.unisound.intent.action.DO_UNMUTE";
    private static final @NotNull
    String ACTION_GET_MUTE = "com.unisound.intent.action.GET_MUTE";
}
