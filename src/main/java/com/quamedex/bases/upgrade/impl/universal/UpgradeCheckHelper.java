/*
 * Entry points that assemble an UpgradeSession from a request, an optional notifier, a file
 * checker and a listener, then hand it to UpgradeManager to start. The three convenience overloads
 * each fill some arguments with null and funnel into buildAndRegisterCheck. hasUpgrade and
 * getNewVersionCode read two shared-preference keys, and hasUpgrade first clears them once the
 * installed version has caught up.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.bases.upgrade.FileChecker;
import com.quamedex.bases.upgrade.ImageLoader;
import com.quamedex.bases.upgrade.UpgradeNotifier;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeResultListener;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.SpUtils;

public class UpgradeCheckHelper {

    /**
     * 发起升级检测。
     *
     * @param silent           为true时弹出loading；为false时为后台检测，不弹loading
     * @param infoRequest      通用升级检测接口的实现类
     * @param fileChecker      包检测
     * @param resultListener   检测结果回调
     * @param imageLoader      加载升级日志所用图片
     * @return UpgradeSession 本次发起的更新会话
     */
    public static UpgradeSession checkUpgrade(boolean silent, final UpgradeInfoRequest infoRequest,
                                              final FileChecker fileChecker,
                                              UpgradeResultListener resultListener,
                                              ImageLoader imageLoader) {
        return buildAndRegisterCheck(silent, infoRequest, null, fileChecker, resultListener, imageLoader);
    }
    /**
     * Passes silent through unchanged and fixes the result listener to null; the file checker also
     * becomes null via checkUpgradeWithCallback.
     */
    public static UpgradeSession checkUpgradeSilently(boolean silent, UpgradeInfoRequest infoRequest, ImageLoader imageLoader){
        return checkUpgradeWithCallback(silent, infoRequest, null, imageLoader);
    }

    public static UpgradeSession checkUpgradeWithCallback(boolean silent, UpgradeInfoRequest infoRequest,
                                                          UpgradeResultListener resultListener,
                                                          ImageLoader imageLoader){
        // Passes no file checker, so a finished download is installed without package validation.
        return checkUpgrade(silent, infoRequest, null, resultListener, imageLoader);
    }

    public static UpgradeSession buildAndRegisterCheck(boolean silent, final UpgradeInfoRequest infoRequest,
                                                       UpgradeNotifier notifier,
                                                       final FileChecker fileChecker,
                                                       UpgradeResultListener resultListener,
                                                       ImageLoader imageLoader) {
        // The image loader is required even when a notifier is supplied, although it only reaches
        // CommonCheckNotifier when notifier is null.
        if (imageLoader == null) {
            throw new NullPointerException("imageLoader can not be null!!!");
        }
        // infoRequest must be non-null because its config is read first. Every session gets the
        // one static downloader from UpgradeManagerHolder and a fresh OneTimeCheckFilter, whose
        // skip flag is static anyway.
        UpgradeSession session = new UpgradeSession.SessionBuilder(infoRequest.getConfig())
                .setSilent(silent)
                .setChecker(infoRequest)
                // 设置升级下载器的实现
                .setDownloader(UpgradeManagerHolder.getManager())
                // 升级判定拦截器。当判定为有版本更新时，会先经过拦截器。拦截器可以决定此次会话是否显示或忽略升级弹窗
                .setInterceptor(new OneTimeCheckFilter())
                .setFileChecker(fileChecker)
                .setNotifier(notifier != null ? notifier : new CommonCheckNotifier(imageLoader))
                .setCheckListener(new LoadingDialogController(silent)).build();
        // The listener is attached to the built notifier, default or supplied, before the session
        // starts, so it is in place for the first result.
        if (resultListener != null) {
            session.getNotifier().setResultListener(resultListener);
        }
        UpgradeManager.getInstance().startSession(session);
        return session;
    }


    private static void clearExpiredUpgrade() {
        // Once the installed version code reaches the stored one, both keys reset: stored 120 and
        // installed 120 clear them. With nothing stored, the default of -1 makes any installed
        // code clear them.
        if (AppUtils.getVersionCode(UpgradeManager.getInstance().getApplication()) >= getNewVersionCode()) {
            SpUtils.putBoolean(UpgradeManager.getInstance().getApplication(), "haveUpgrade", false);
            SpUtils.putInt(UpgradeManager.getInstance().getApplication(), "newVersionCode", -1);
        }
    }

    /**
     * 获取记录的新版本版本号
     *
     * @return 新版本版本号
     */
    public static int getNewVersionCode() {
        return SpUtils.getInt(UpgradeManager.getInstance().getApplication(), "newVersionCode", -1);
    }

    /**
     * Reads the flag only after stale entries are cleared, so an upgrade that is already installed
     * reports false.
     */
    public static boolean hasUpgrade() {
        clearExpiredUpgrade();
        return SpUtils.getBoolean(UpgradeManager.getInstance().getApplication(), "haveUpgrade");
    }
}
