package com.quamedex.bases.upgrade;

public interface UpgradeConfig {
    String getCid();

    String getInfoUrl();

    /**
     * 获取升级检测接口地址。
     *
     * @return 升级检测接口地址。
     */
    String getUrl();


    /**
     * Sent as the Origin-Flag header when reporting a completed download.
     */
    String getOriginFlag();

    String getStrategyId();
}
