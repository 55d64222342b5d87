/*
 * Provides one shared download worker whose listener installs the finished package. The worker is
 * created and wired up in the static initializer. get() hands that same instance to every caller,
 * so all downloads share one listener.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.content.Intent;

import com.quamedex.bases.net.download.IDownloader;
import com.quamedex.bases.upgrade.CommonDownloadWorker;
import com.quamedex.bases.upgrade.DownloadWorker;
import com.quamedex.bases.upgrade.IApkInstaller;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.bases.utils.ToastUtil;

import java.io.File;

public class DefaultDownloadWorkerGetter {
    private static CommonDownloadWorker sWorker;

    static {
        sWorker = new CommonDownloadWorker();
        sWorker.setListener(new IDownloader.Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long cur, long total) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onError(Throwable e) {
                // Only errors are reported while downloading; start, progress and pause are
                // ignored.
                ToastUtil.showToast(R.string.upgrade_download_failed);
            }

            @Override
            public void onComplete(File file) {
                /**
                 * install apk
                 */
                IApkInstaller apkInstaller = sWorker.getUpgradeSession().getApkInstaller();
                // Uses the session's installer when there is one, otherwise
                // Utils.installUpdatePackage.
                boolean b = apkInstaller != null ? apkInstaller.install(file) : Utils.installUpdatePackage(file);
                if (b) {
                    Intent intent = new Intent("action.dismiss.window");
                    UpgradeManager.get().getHostContext().sendBroadcast(intent);
                } else {
                    // A failed install deletes the downloaded file, so the next attempt has to
                    // download it again.
                    file.delete();
                    ToastUtil.showToast(R.string.upgrade_install_update_package_fail);
                }
            }
        });

    }

    private DefaultDownloadWorkerGetter() {
    }

    public static DownloadWorker get() {
        return sWorker;
    }
}
