/*
 * Supplies per-session server values. The notifier reads the cid, strategy id, origin flag and
 * result URL when it reports a finished download.
 */
package com.quamedex.bases.upgrade;

public interface UpgradeConfig {
    String getCid();

    String getInfoUrl();

    /**
     * 版本检测结果上报的URL。
     *
     * @return 版本检测结果上报的URL。
     */
    String getResultUrl();


    String getOriginFlag();

    String getStrategyId();
}
