/*
 * Owns the single NetUpgradeDownloader that upgrade sessions share, created with its download
 * listener in the static initializer when the class first loads. On completion the listener
 * validates the file against the session's checker, installs it and broadcasts a dismiss action. A
 * rejected package or a failed install deletes the file and shows a toast.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.content.Intent;

import com.quamedex.bases.net.download.Downloader;
import com.quamedex.bases.upgrade.FileChecker;
import com.quamedex.bases.upgrade.NetUpgradeDownloader;
import com.quamedex.bases.upgrade.UpgradeDownloader;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.UpgradeUtils;
import com.quamedex.bases.utils.ToastUtil;

import java.io.File;

public class UpgradeManagerHolder {
    private static NetUpgradeDownloader manager;

    private UpgradeManagerHolder() {
    }

    public static UpgradeDownloader getManager() {
        return manager;
    }

    static {
        manager = new NetUpgradeDownloader();
        // 设置下载监听
        manager.setListener(new Downloader.DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onProgress(long progress, long max) {

            }

            @Override
            public void onComplete(File file) {
                UpgradeSession session = manager.getSession();
                // A dismissed dialog detaches the session while the download goes on.
                FileChecker fileChecker = session != null ? session.getFileChecker() : null;
                // Short-circuits: a rejecting checker skips installApk, and with no checker the
                // file is only installed. A false from either step takes the failure branch.
                boolean isVerifyPass = (fileChecker == null || fileChecker.isPackageValid(file)) && UpgradeUtils.installApk(file);
                if (isVerifyPass) {
                    Intent intent = new Intent("action.dismiss.window");
                    UpgradeManager.getInstance().getApplication().sendBroadcast(intent);
                } else {
                    file.delete();
                    ToastUtil.show(R2.string.package_check_failed);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors only show a toast; nothing is deleted or broadcast.
                ToastUtil.show(R2.string.download_failed);
            }
        });
    }
}
