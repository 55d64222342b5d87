package com.quamedex.bases.upgrade;

/**
 * 更新检测拦截器
 */
public interface UpgradeInterceptor {
    /**
     * 对升级弹窗进行拦截，可以检测当前弹出弹窗是否符合条件。
     *
     * @param session 升级会话。
     * @param result  升级检测结果。
     * @return {@code true}：弹出弹窗；{@code false}：拦截，不弹出。
     */
    boolean shouldShowDialog(UpgradeSession session, UpgradeResult result);

    /**
     * 升级弹窗成功弹出后回调。
     */
    void onDialogHandled();

}
