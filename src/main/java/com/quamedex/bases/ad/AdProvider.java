package com.quamedex.bases.ad;

import android.content.Context;

/**
 * 广告发送接口
 */

public interface AdProvider {

    /**
     * 广告发送是否支持
     */
    boolean isReady();

    /**
     * 发送广告
     */
    boolean load(Context context, AdManager adManager, Advert ad, ResultCallback callback, TempActivityOptions options);


    /**
     * 发送广告所需权限
     */
    String[] getRequiredPermissions();

}
