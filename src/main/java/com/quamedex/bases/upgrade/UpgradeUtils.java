/*
 * Static helpers for the upgrade flow. They compare a downloaded APK's version code, launch the
 * system installer for a file, and show or dismiss a dialog only while the activity behind it is
 * alive. The dialog helpers find that activity by unwrapping the dialog's context through
 * ContextThemeWrapper layers. The version check and installApk catch exceptions and return false
 * rather than throwing.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;

import androidx.core.content.FileProvider;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.LogUtils;

import java.io.File;

public class UpgradeUtils {
    /**
     * This is true only when the archive can be parsed and its version code is at least the
     * target. For example, 12 against 12 is true and 11 against 12 is false. An unparsable file,
     * which gives null package info, or any exception yields false.
     */
    public static boolean isArchiveVersionAtLeast(Context context, String apkPath,
                                                  int targetVerCode) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                int upgradePkgVerCode = info.versionCode;
                boolean result = upgradePkgVerCode >= targetVerCode;
                LogUtils.error(" info != null  upgradePkgVerCode : %s, targetVerCode = %s, result = %s",upgradePkgVerCode,targetVerCode,result);
                return result;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Activity getActivityFromDialog(Dialog dialog) {

        Context context = dialog.getContext();

        // The Activity check must come first: Activity is itself a ContextThemeWrapper, so without
        // it the loop would unwrap past the activity.
        while (!(context instanceof Activity) && context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }

        if (context instanceof Activity) {
            return (Activity) context;
        } else {
            return null;
        }
    }

    /**
     * Returns true once the installer activity has been started, not once the package is
     * installed. The method needs UpgradeManager to be initialized; otherwise the null application
     * causes an exception, which is caught and returns false. NEW_TASK is required because the
     * activity is started from the application context.
     */
    public static boolean installApk(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data;
//         文件作为数据源
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24 and later, a content URI is required. The authority is "<package
                // name>.FileProvider", and it must match a provider declared by the app, or
                // getUriForFile throws and the method returns false.
                data = FileProvider.getUriForFile(
                        UpgradeManager.getInstance().getApplication(),
                        String.format("%s.FileProvider", AppUtils.getPackageName(UpgradeManager.getInstance().getApplication())),
                        file
                );
                // The read grant lets the installer open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(file);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");

            UpgradeManager.getInstance().getApplication().startActivity(intent);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The dialog is dismissed only if it is showing and its activity can be found and is not
     * finishing; otherwise the dialog is left as it is.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity boundActivity = getActivityFromDialog(dialog);
        if (boundActivity != null && !boundActivity.isFinishing()) {
            dialog.dismiss();
        }
    }

    public static boolean showDialog(Dialog dialog) {
        // A dialog that is already showing is rejected, so show is never called twice. A false
        // result makes transmitResult finish the session instead of waiting for a dismissal.
        if (dialog == null || dialog.isShowing()) {
            LogUtils.printf("Dialog shown failed:%s", "The Dialog is not valid!");
            return false;
        }
        Activity boundActivity = getActivityFromDialog(dialog);
        if (!isActivityAlive(boundActivity)) {
            LogUtils.printf("Dialog shown failed:%s",
                    "The Dialog bind's Activity was recycled or finished!");
            return false;
        }
        dialog.show();
        return true;
    }
}
