/*
 * Static helpers for the upgrade flow: showing and dismissing dialogs only while the Activity
 * behind them is still alive, launching the system installer for a downloaded APK, and checking
 * that an APK's version code reaches a target. Both dialog helpers rely on getActivity, which
 * unwraps the dialog's context chain to find that Activity.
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

import com.quamedex.bases.android.FileProvider;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.DFLog;

import java.io.File;

public class Utils {

    public static boolean isValid(Activity activity) {
        // Only isFinishing is checked; a null Activity also counts as invalid.
        return activity != null && !activity.isFinishing();
    }

    /**
     * Returns false without showing when the dialog is null or already visible, or when its
     * Activity cannot be found or is finishing; otherwise shows it and returns true.
     */
    public static boolean safeShowDialog(final Dialog dialog) {
        // 安全判断
        if (dialog == null || dialog.isShowing()) {
            DFLog.d("Dialog shown failed:%s", "The Dialog is not valid!");
            return false;
        }

        // 安全判断
        if (!isValid(getActivity(dialog))) {
            DFLog.d("Dialog shown failed:%s", "The Dialog bind's Activity was recycled or finished!");
            return false;
        }

        // 通过检测，确定展示Dialog
        dialog.show();
        return true;
    }

    /**
     * 通过对话提取activity
     */
    private static Activity getActivity(Dialog dialog) {
        Context context = dialog.getContext();
        // Walks ContextThemeWrapper layers through getBaseContext until an Activity appears; an
        // Activity is itself a ContextThemeWrapper, so it is caught inside the loop. A context
        // outside that chain, such as an application context, yields null.
        while (context instanceof ContextThemeWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                context = ((ContextThemeWrapper) context).getBaseContext();
            }
        }
        return null;
    }

    /**
     * 在所属activity仍有效时关闭对话框
     */
    public static void safeDismissDialog(Dialog dialog) {

        // Unlike safeShowDialog, failed checks here return silently without logging.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity activity = getActivity(dialog);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 以上判断执行确定安全执行dismiss
        dialog.dismiss();
    }

    /**
     * 安装更新包
     */
    public static boolean installUpdatePackage(File file) {

        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The host context need not be an Activity, so NEW_TASK is required for startActivity
            // to work from it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            // From Android N a file URI passed to another app is refused, so a content URI is
            // built with the FileProvider whose authority is the package name plus
            // ".FileProvider", and the installer is granted read access.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //修改成uri格式的apk
                uri = FileProvider.getUriForFile(UpgradeManager.get().getHostContext(),
                        String.format("%s.FileProvider", AppUtils.getAppPackageName(UpgradeManager.get().getHostContext())), file);
                //增加读权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            UpgradeManager.get().getHostContext().startActivity(intent);
            // True only means the installer activity was started, not that installation succeeded;
            // any exception leaves the result false.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 检查下载的安装包是否满足目标版本信息
     */
    public static boolean checkApkUpdatePackage(Context context, String upgradePkgFilePath, int targetVerCode) {
        boolean result = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Parses the archive without installing it; a missing or unreadable file gives null
            // and so a false result.
            PackageInfo info = packageManager.getPackageArchiveInfo(upgradePkgFilePath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                int upgradePkgVerCode = info.versionCode;
                // Equal or higher passes: archive versionCode 120 against target 120 or 118 gives
                // true, against target 121 gives false.
                result = upgradePkgVerCode >= targetVerCode;
                DFLog.e(" info != null  upgradePkgVerCode : %s, targetVerCode = %s, result = %s",upgradePkgVerCode ,targetVerCode,result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
