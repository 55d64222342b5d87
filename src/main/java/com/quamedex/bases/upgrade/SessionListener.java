package com.quamedex.bases.upgrade;

/**
 * 会话状态监听器，监听整个升级会话中的事件，如开始、会话结束、会话成功/失败/中断。
 */
public interface SessionListener {
    /**
     * 升级检测结束。
     */
    void onCheckFinish();

    /**
     * 升级检测开始。
     */
    void onCheckStart();

    /**
     * 会话开始。
     */
    void onSessionStart2();

    /**
     * 会话结束，无论成功/失败/中断。
     * @param msg 触发结束的来源标记。
     */
    void onSessionFinish2(String msg);
}
