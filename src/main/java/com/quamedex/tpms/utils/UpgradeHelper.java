/*
 * Starts and stops app upgrade sessions through the shared upgrade library. Each request carries a
 * fixed strategy id plus the info and result URLs taken from ApiEndpoints.
 */
package com.quamedex.tpms.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quamedex.bases.upgrade.ImageLoader;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeResultListener;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckHelper;
import com.quamedex.bases.upgrade.impl.universal.UpgradeInfoRequest;
import com.quamedex.tpms.network.ApiEndpoints;

public class UpgradeHelper {

    /**
     * start upgrade session
     */
    public static UpgradeSession startUpgradeSession(boolean autoInstall) {
        // Same check, run with no result listener.
        return startUpgradeSession(autoInstall, null);
    }

    public static UpgradeSession startUpgradeSession(boolean autoInstall, UpgradeResultListener listener) {
        // The strategy id is fixed. Images shown during the upgrade are loaded through
        // Glide. Keep the returned session so it can be stopped later.
        return UpgradeCheckHelper.checkUpgradeWithCallback(autoInstall, new UpgradeInfoRequest.UpgradeRequestBuilder()
                .setStrategyId("QuameDexTPMS-TW")
                .setInfoUrl(ApiEndpoints.INSTANCE.getUpgradeInfoUrl())
                .setResultUrl(ApiEndpoints.INSTANCE.getUpgradeResultUrl())
                .build(),listener,new ImageLoader(){

                    @Override
                    public void loadImage(ImageView imageView,String url) {
                        // Glide.with(imageView) ties the request to the lifecycle of the view's
                        // host. into() replaces any earlier load on that view.
                        Glide.with(imageView).load(url).into(imageView);
                    }
                });
    }

    /**
     * stop upgrade session
     */
    public static void stopUpgradeSession(UpgradeSession session) {
        // A null session, such as one that was never started, is ignored.
        if (null != session) {
            UpgradeManager.getInstance().stopSession(session);
        }
    }
}
