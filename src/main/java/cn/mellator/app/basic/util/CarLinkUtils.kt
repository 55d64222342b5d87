/*
 * Reads and opens head-unit settings for the phone-link app and the navigation app: the default
 * phone-link package from system settings, the navigation app name from a file, and two settings
 * screens launched through intents. Four of the five methods catch every exception; they then
 * return null or log and return normally. isCarLinkSettingsAvailable builds the same intent as the
 * non-platform branch of openCarLinkSettings, so it can be called first to check whether that
 * launch would resolve.
 */
package cn.mellator.app.basic.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import cn.mellator.app.basic.extension.closeQuietly
import cn.mellator.app.basic.extension.isEmptyOrNullString
import com.quamedex.bases.system.SystemDelegate
import com.quamedex.bases.utils.LogUtils
import java.io.BufferedReader
import java.io.FileReader

/**
 * 车机互联相关的辅助方法
 */
object CarLinkUtils {
    /**
     * 获取车机互联默认绑定的app包名
     */
    fun getLinkedAppPackageName(context: Context, tag: String): String? {
        // Any exception from the settings lookup is logged and turned into null. A key that has
        // never been written also gives null, because Settings.System.getString returns null for a
        // missing name.
        return try {
            //从车机互联设置里面获取默认绑定的app
            val carLinkAppPackageName = Settings.System.getString(
                context.contentResolver,
                "DEFAULT_PHONE_CONNECT_APP"
            )
            LogUtils.debug(tag, "linkAppPackageName = $carLinkAppPackageName")
            carLinkAppPackageName
        } catch (e: Exception) {
            LogUtils.debug(tag, "拿不到车机互联绑定的app包名")
            null
        }
    }

    /**
     * 获取车机导航APP名
     */
    fun readNaviName(): String? {
        // The reader is declared outside try so that finally can close it even when opening or
        // reading fails, in which case it may still be null.
        var bufferedReader: BufferedReader? = null
        return try {
            bufferedReader = BufferedReader(FileReader("/data/tw/navi_name"))
            //读到一行内容
            val line = bufferedReader.readLine()
            // Only the first line of the file is read and any later lines are ignored. When
            // isEmptyOrNullString accepts the line, null is returned instead of it.
            if (isEmptyOrNullString(line)) {
                null
            } else line
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            bufferedReader.closeQuietly()
        }
    }

    /**
     * 跳转到车机设置车机互联类型选择页
     */
    fun openCarLinkSettings(context: Context, tag: String) {
        try {
            val intent = Intent()
            // A null platform name becomes an empty string, which never contains the marker, so
            // the else branch is taken.
            val currentPlatform = SystemDelegate.getPlatformName(null).orEmpty()
            if (currentPlatform.contains("sp7731e_1h10_native")) {
                intent.setClassName(
                    "com.quamedex.carsetting",
                    "com.quamedex.carsetting.ui.RecorderChooseActivity"
                )
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, while an Activity context keeps the launch in its own
                // task.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            } else {
                intent.action = "com.tw.xtsetting"
                // Here the flags are assigned rather than added, so this branch always uses
                // NEW_TASK whatever the context type.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("carsetting.fragment", "DefaultAppSelectFragment")
                intent.putExtra("default_app_choose", "CONNECT")
            }
            // If no activity matches, startActivity throws; the catch only logs it and the method
            // returns normally.
            context.startActivity(intent)
            LogUtils.debug(tag, "尝试跳转车载设置车机互联页面")
        } catch (e: Exception) {
            LogUtils.debug(tag, "尝试跳转车载设置车机互联页面失败，走主题的更改应用逻辑")
        }
    }

    /**
     * 打开导航应用设置页面
     */
    fun openNavigationAppSettings(context: Context) {
        try {
            val navigationAppSettingsIntent = SystemDelegate.getLaunchIntent()
            // A null intent from SystemDelegate is logged as an error and nothing is launched.
            if (navigationAppSettingsIntent != null) {
                if (context !is Activity) {
                    navigationAppSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(navigationAppSettingsIntent)
            } else {
                LogUtils.error("DWUtil", "navigationAppSettingsIntent is null!!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 车机互联设置是否可用
     *
     * @param context Context
     * @return Boolean true可用，其他不可用
     */
    fun isCarLinkSettingsAvailable(context: Context): Boolean {
        // This intent must match the else branch of openCarLinkSettings, or the check would answer
        // for a different target.
        val intent = Intent()
        intent.action = "com.tw.xtsetting"
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("carsetting.fragment", "DefaultAppSelectFragment")
        intent.putExtra("default_app_choose", "CONNECT")
        // 查询所有符合 Intent 的 Activity
        val resolveInfo = context.packageManager.queryIntentActivities(intent, 0)
        // True as soon as at least one activity resolves the intent.
        return resolveInfo.isNotEmpty()
    }

}
