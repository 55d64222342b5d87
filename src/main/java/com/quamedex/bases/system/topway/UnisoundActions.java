/*
 * Holds constants only: a short command code and five Intent action strings for controlling and
 * querying a voice component.
 */
package com.quamedex.bases.system.topway;

public final class UnisoundActions {
    public static final short UNISOUND_CMD_CODE = 0x10A;
    //Intent.setAction 语音进入休眠
    public static final String ACTION_DO_SLEEP = "com.unisound.intent.action.DO_SLEEP";
    //Intent.setAction 语音唤醒
    public static final String ACTION_DO_WAKEUP = "com.unisound.intent.action.DO_WAKEUP";
    //Intent.setAction 语音麦克风静音
    public static final String ACTION_DO_MUTE = "com.unisound.intent.action.DO_MUTE";
    //Intent.setAction 语音麦克风解除静音
    public static final String ACTION_DO_UNMUTE = "com.unisound.intent.action.DO_UNMUTE";
    //Intent.setAction 获取当前语音麦克风静音状态
    public static final String ACTION_GET_MUTE = "com.unisound.intent.action.GET_MUTE";

    /**
     * Private so the class can only be used for its static constants and never instantiated.
     */
    private UnisoundActions() {
    }
}
