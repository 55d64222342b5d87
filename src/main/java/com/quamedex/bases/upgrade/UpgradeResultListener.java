package com.quamedex.bases.upgrade;

/**
 * 升级结果监听器，接收{@link UpgradeNotifier}传递的升级检测结果。
 */

public interface UpgradeResultListener {
    /**
     * 接收到升级检测结果。
     */
    void onResultReceived(UpgradeResult result);

}
