/*
 * Wraps PackageManager and activity-start calls to launch other apps by package, component, action
 * or URI, read installed apps' info, icons, labels and versions, and restart the current process.
 * The many start* entry points are thin overloads that funnel into startAppByPackageWithCallback,
 * startAppByClassWithCallback or openUriWithCallback. Each builds an Intent, lets an optional
 * callback replace it, and hands it to startActivityCompat with an optional options Bundle. Most
 * methods catch and log failures and return false, null, -1, "" or an empty list instead of
 * throwing; some also show an error toast. The object holds no state besides its log tag.
 */
package util

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast

import cn.mellator.app.basic.extension.startActivityCompat
import cn.mellator.app.basic.extension.startViewIntent

import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.HomeScreenUtil
import com.quamedex.bases.utils.LogUtils

import toast.ToastUtils

import java.util.Arrays

import kotlin.system.exitProcess

object AppUtil {
    /**
     * Log tag for most methods here; isAppExists declares its own TAG parameter, which shadows
     * this one inside that method.
     */
    private const val TAG = "AppUtil"

    /**
     * 通过包名启动APP
     */
    @JvmStatic
    @JvmOverloads
    fun startAppByPackage(logTag: String?, context: Context, pkg: String?): Boolean {
        // Passes no bundle, message or callback, so a failed launch is only logged and no toast is
        // shown.
        return startAppByPackageWithCallback(logTag, context, pkg)
    }

    @JvmStatic
    @JvmOverloads
    fun startAppByPackageWithBundle(
        logTag: String?,
        context: Context,
        pkg: String?,
        bundle: Bundle?
    ): Boolean {
        return startAppByPackageWithCallback(logTag, context, pkg, bundle)
    }

    @JvmStatic
    @JvmOverloads
    fun startAppByPackageWithBundleAndMessage(
        logTag: String?,
        context: Context,
        pkg: String?,
        bundle: Bundle?,
        errorMsg: String?
    ): Boolean {
        return startAppByPackageWithCallback(logTag, context, pkg, bundle, errorMsg)
    }

    /**
     * Resolves the package's launch intent only to read its component, then starts a fresh
     * MAIN/LAUNCHER intent aimed at that component, so no other extras or flags from the resolved
     * intent are carried over. Returns true once the start call returns. If the package has no
     * launch intent, or the start throws, errorMsg is shown as a toast and false is returned.
     */
    @JvmStatic
    @JvmOverloads
    fun startAppByPackageWithCallback(
        logTag: String?,
        context: Context,
        pkg: String?,
        bundle: Bundle? = null,
        errorMsg: String? = null,
        callback: ((Intent) -> Intent?)? = null
    ): Boolean {
        if (pkg == null) {
            return false
        }
        try {
            // An empty package returns false here, before the toast step, exactly like a null one.
            if (pkg.isEmpty()) {
                return false
            }
            val intent = context.packageManager.getLaunchIntentForPackage(pkg)
            if (intent != null) {
                var launchIntent = Intent(Intent.ACTION_MAIN)
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                launchIntent.component = intent.component
                if (callback != null) {
                    // A callback that returns null keeps the intent built above, so callers can
                    // adjust it in place and return null.
                    launchIntent = callback.invoke(launchIntent) ?: launchIntent
                }
                launchIntent.startActivityCompat(context, options = bundle)
                return true
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, e, if (logTag == null) "startAppByPackage error!" else logTag + " startAppByPackage error!")
        }
        // Reached both when no launch intent exists and after a caught exception; this path toasts
        // through ToastUtils, while the URI and class launchers use Toast.makeText.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showDefault(errorMsg!!)
        }
        return false
    }

    @JvmStatic
    @JvmOverloads
    fun openUri(context: Context, data: String?, errorMsg: String?): Boolean {
        return openUriWithCallback(context, data, errorMsg)
    }

    @JvmStatic
    @JvmOverloads
    fun openUriWithBundle(
        context: Context,
        data: String?,
        errorMsg: String?,
        bundle: Bundle?
    ): Boolean {
        return openUriWithCallback(context, data, errorMsg, bundle)
    }

    /**
     * Returns true once the view intent for the parsed URI is started. Null or empty data returns
     * false without a toast; errorMsg is shown only when parsing or starting throws.
     */
    @JvmStatic
    @JvmOverloads
    fun openUriWithCallback(
        context: Context,
        data: String?,
        errorMsg: String?,
        bundle: Bundle? = null,
        callback: ((Intent) -> Intent?)? = null
    ): Boolean {
        try {
            if (!TextUtils.isEmpty(data)) {
                val uri = Uri.parse(data!!)
                // A null callback, or one that returns null, leaves the view intent unchanged.
                uri.startViewIntent(context, bundle) { callback?.invoke(it) ?: it }
                return true
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "startActivity failed! uri=$data")
            if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
        return false
    }

    /**
     * 启动应用的某一个Activity，当失败的时候，启动该应用的主Activity
     */
    @JvmStatic
    fun startAppByClassOrPackage(
        context: Context,
        packageName: String?,
        className: String?,
        tag: String?
    ): Boolean {
        // With both names present, the exact component is tried first and the package's launcher
        // is the fallback, with tag as the fallback's error toast. With only a package, the
        // launcher is started directly. For example, package "a" with an empty class takes the
        // second branch.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)){
            return if (!startAppByClass(context, packageName, className)) {
                startAppByPackageWithMessage(context, packageName, tag)
            } else true
        } else if (!TextUtils.isEmpty(packageName) && TextUtils.isEmpty(className)) {
            return startAppByPackageWithMessage(context, packageName, tag)
        }
        // Reached whenever packageName is empty, whatever className holds; tag doubles as the
        // message text.
        Toast.makeText(context, tag, Toast.LENGTH_SHORT).show()
        return false
    }

    /**
     * 打开某个应用的系统详情页
     */
    @JvmStatic
    fun openAppDetails(context: Context, pkgName: String) {
        try {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            // Builds a URI with the "package" scheme and the package name as its scheme-specific
            // part, the form the details settings screen reads.
            intent.data = Uri.fromParts("package", pkgName, null)
            intent.startActivityCompat(context)
        } catch (e: Exception) {
            LogUtils.error("Details", e, "start Details $pkgName failed!")
        }
    }

    /**
     * 卸载指定app。
     */
    @JvmStatic
    fun uninstallApp(context: Context, pkgName: String, clsName: String) {
        try {
            // clsName goes into the fragment slot of the URI, so the package name alone still
            // forms the scheme-specific part.
            val intent = Intent(
                Intent.ACTION_DELETE,
                Uri.fromParts(
                    "package",
                    pkgName,
                    clsName
                )
            )
            // Keeps the uninstall screen out of the recent-tasks list.
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            intent.startActivityCompat(context)
        } catch (e: Exception) {
            LogUtils.error("Uninstall", e, "Uninstall $pkgName:$clsName failed!")
        }
    }

    /**
     * Flags 0 fill only the basic PackageInfo fields; a missing package is logged and mapped to
     * null.
     */
    @JvmStatic
    fun getPackageInfo(context: Context, pkg: String): PackageInfo? {
        return try {
            context.packageManager.getPackageInfo(pkg, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.error(TAG, e, "getPackageInfo failed! pkg=$pkg")
            null
        }
    }

    /**
     * Returns a [PendingIntent] for restarting the given [Application].
     */
    @JvmStatic
    fun getRestartPendingIntent(context: Application): PendingIntent? {
        // The home intent is limited to this package, so the relaunch opens this app. If no
        // activity resolves, null is returned.
        val launchIntent =
            HomeScreenUtil.createHomeIntent().setPackage(context.packageName)
        val availableActivities =
            context.packageManager.queryIntentActivities(launchIntent, 0)
        if (availableActivities.size == 0) {
            return null
        }
        // CLEAR_TOP makes the relaunch clear any activities above an existing instance of the
        // target in its task.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_ONE_SHOT gives a PendingIntent that can be sent only once.
        return PendingIntent.getActivity(
            context,
            0,
            launchIntent,
            PendingIntent.FLAG_ONE_SHOT
        )
    }

    @JvmStatic
    fun isAppInstalled(context: Context = AppUtils.getApplication(), packageName: String): Boolean {
        try {
            if (context.packageManager.getPackageInfo(packageName, 0) != null) {
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return false
    }

    /**
     * 只要有一个包名已安装就返回true
     */
    @JvmStatic
    fun isAppExists(
        TAG: String = "isAppExists",
        context: Context = AppUtils.getApplication(),
        vararg pkg: String?
    ): Boolean {
        // Returns true at the first non-null name that is installed; null entries are skipped and
        // an empty list gives false. Positional strings would bind to TAG first, so callers pass
        // pkg by name to keep the defaults. Each missing name logs the whole array again.
        for (name in pkg) {
            try {
                if (name != null && context.packageManager.getPackageInfo(name, 0) != null) {
                    return true
                }
            } catch (e: Exception) {
                if (e is PackageManager.NameNotFoundException) {
                    LogUtils.warn(TAG, "Can not found " + Arrays.toString(pkg))
                } else {
                    LogUtils.error(TAG, e, "isAppExists error.")
                }
            }
        }
        return false
    }

    /**
     * 重启当前app
     */
    @JvmStatic
    fun restartApp(context: Context) {
        // If no activity resolves for the restart intent, this returns without killing the
        // process.
        val pendingIntent =
            getRestartPendingIntent(context.applicationContext as Application)
                ?: return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm fires 500 ms from now on the elapsed-realtime clock and does not wake a
        // sleeping device. It must be set before exitProcess, which ends this process at once.
        alarmManager[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500] =
            pendingIntent
        exitProcess(0)
    }

    /**
     * 通过action启动app
     */
    @JvmStatic
    fun startAppByAction(
        context: Context,
        action: String?,
        bundle: Bundle? = null,
        callback: ((Intent) -> Intent?)? = null
    ): Boolean {
        // Starts an implicit intent carrying only the action. Any exception from the start, such
        // as no matching activity, is logged and yields false.
        try {
            var intent = Intent(action)
            if (callback != null) {
                intent = callback.invoke(intent) ?: intent
            }
            intent.startActivityCompat(context, options = bundle)
            return true
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "startAppByAction failed! action=$action")
            return false
        }
    }

    /**
     * 通过指定组件启动APP
     */
    @JvmStatic
    @JvmOverloads
    fun startAppByClass(
        context: Context,
        pkg: String?,
        clsName: String?
    ): Boolean {
        return startAppByClassWithCallback(context, pkg, clsName)
    }

    @JvmStatic
    @JvmOverloads
    fun startAppByClassWithMessage(
        context: Context,
        pkg: String?,
        clsName: String?,
        errorMsg: String?
    ): Boolean {
        return startAppByClassWithCallback(context, pkg, clsName, errorMsg)
    }

    @JvmStatic
    @JvmOverloads
    fun startAppByClassWithBundle(
        context: Context,
        pkg: String?,
        clsName: String?,
        errorMsg: String?,
        bundle: Bundle?
    ): Boolean {
        return startAppByClassWithCallback(context, pkg, clsName, errorMsg, bundle)
    }

    @JvmStatic
    @JvmOverloads
    fun startAppByClassWithCallback(
        context: Context,
        pkg: String?,
        clsName: String?,
        errorMsg: String? = null,
        bundle: Bundle? = null,
        callback: ((Intent) -> Intent?)? = null,
    ): Boolean {
        // For this app's own package, clsName is loaded with Class.forName, so it must be a fully
        // qualified class in this process; a ClassNotFoundException lands in the catch below. For
        // other packages, an explicit MAIN/LAUNCHER component intent is built. A null pkg never
        // equals the own package and yields null below.
        try {
            val intent = if (TextUtils.equals(pkg, context.packageName)) {
                // 同一个应用才能这么做
                if (clsName.isNullOrEmpty()) null else Intent(context, Class.forName(clsName))
            } else {
                if (pkg.isNullOrEmpty() || clsName.isNullOrEmpty()) null else Intent(Intent.ACTION_MAIN).apply {
                    addCategory(Intent.CATEGORY_LAUNCHER)
                    component = ComponentName(pkg, clsName)
                }
            } ?: return false
            (callback?.invoke(intent) ?: intent).startActivityCompat(context, options = bundle)
            return true
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "startAppByClass failed! pkg=$pkg, clsName=$clsName")
            if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
            }
            return false
        }
    }

    /**
     * 通过包名启动 APP
     * return true AppInfo 不为NUll且正常启动，否则 false
     */

    @JvmStatic
    @JvmOverloads
    fun launchApp(context: Context, pkg: String?): Boolean {
        // Passes no error message, so a failed launch is only logged.
        return startAppByPackageWithMessage(context, pkg)
    }

    @JvmStatic
    @JvmOverloads
    fun startAppByPackageWithMessage(context: Context, pkg: String?, errorMsg: String? = null
    ): Boolean {
        // Passes a null log tag and no bundle, so the log line uses the plain "startAppByPackage
        // error!" text.
        return startAppByPackageWithCallback(null, context, pkg, null, errorMsg)
    }

    /**
     * 获取app的图标
     */
    fun getAppIcon(context: Context, pkg: String): Drawable? {
        val applicationInfo: ApplicationInfo?
        try {
            // getApplicationInfo already catches a missing package and returns null, so the
            // catches below mainly cover getApplicationIcon.
            applicationInfo = getApplicationInfo(context, pkg)
            if (applicationInfo == null) {
                return null
            }
            return context.packageManager.getApplicationIcon(applicationInfo)
        } catch (nameNotFound: PackageManager.NameNotFoundException) {
            LogUtils.warn(TAG, "getApplicationInfo failed!!! $pkg not found.")
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "getApplicationInfo occur error!!! pkg:$pkg")
        }
        return null
    }

    /**
     * 获取某个app的ApplicationInfo，如果失败，返回null。
     */
    fun getApplicationInfo(
        context: Context,
        pkgName: String?
    ): ApplicationInfo? {
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                val pm = context.packageManager
                // Flags 0 return the ApplicationInfo without meta-data; a missing package is
                // logged as an error and null is returned.
                return pm.getApplicationInfo(pkgName!!, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                LogUtils.error(TAG, e, "getApplicationInfo failed!!! $pkgName not found.")
            }
        }
        return null
    }

    /**
     * 获取app的应用名称
     */
    fun getAppLabel(context: Context, pkg: String?): String? {
        if (TextUtils.isEmpty(pkg)) {
            return null
        }
        try {
            // A missing package is already logged by getApplicationInfo and becomes null here.
            val applicationInfo = getApplicationInfo(context, pkg) ?: return null
            return context.packageManager?.getApplicationLabel(applicationInfo)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.error(TAG, e, "getApplicationMetaData failed!!! $pkg not found.")
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "getApplicationMetaData occur error. pkg:$pkg")
        }
        return null
    }


    /**
     * 获取Launcher组件的标签，找不到时返回应用名称
     */
    fun getActivityLabel(context: Context, pkg: String?, cls: String?): String? {
        // Lists every launcher activity on the device and scans for an exact match on both package
        // and activity class name. cls must equal activityInfo.name, so a null cls never matches.
        // With no match, the label falls back to the app label, or null if that also fails.
        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        val infos = pm.queryIntentActivities(intent, 0)
        var result: String? = null
        outer@ for (info in infos) {
            when {
                info.activityInfo.packageName != pkg -> {
                    // no op
                }
                info.activityInfo.name != cls -> {
                    // no op
                }
                else -> {
                    result = info.activityInfo.loadLabel(pm).toString()
                    break@outer
                }
            }
        }
        return result ?: getAppLabel(context, pkg)
    }

    /**
     * Reads meta-data from this app's own manifest only. Any value is turned into text, so an
     * integer entry 5 returns "5"; a missing key or missing metaData bundle gives null.
     */
    fun getApplicationMetaData(context: Context, keyName: String): String? {
        try {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            return appInfo.metaData?.get(keyName)?.toString()
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "getApplicationMetaData occur error!")
        }
        return null
    }

    /**
     * 获取某个APP的 Launcher Activity 图标，获取不到时返回应用图标
     */
    fun getLauncherAppIcon(context: Context, pkg: String, activityName: String?): Drawable? {
        var icon: Drawable? = null
        // An empty activity name is treated like null and skips straight to the app icon.
        val safeName = activityName?.takeIf { it.isNotEmpty() }
        if (safeName != null) {
            try {
                val intent = Intent().apply {
                    setComponent(ComponentName(pkg, safeName))
                }
                // resolveActivity returns null when the explicit component does not exist, which
                // leaves icon null and triggers the app-icon fallback.
                icon = context.packageManager.resolveActivity(intent, 0)?.loadIcon(
                    context.packageManager
                )
            } catch (e: Exception) {
                LogUtils.error(TAG, e, "getLauncherAppIcon occur error!!!")
            }
        }
        return icon ?: getAppIcon(context, pkg)
    }

    /**
     * 获取app的版本号
     */
    fun getVersionCode(context: Context, packageName: String): Int {
        try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // -1 marks both a missing package and a failed lookup, so callers cannot tell the two
            // apart by the result.
            return packageInfo?.versionCode ?: -1
        } catch (nameNotFound: PackageManager.NameNotFoundException) {
            LogUtils.warn(TAG, "getVersionCode failed!!! $packageName not found.")
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "getVersionCode occur error!!! pkg:$packageName")
        }
        return -1
    }

    /**
     * 获取app的版本名字
     */
    fun getVersionName(context: Context, packageName: String): String {
        try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // An empty string covers a null versionName as well as a missing package.
            return packageInfo?.versionName ?: ""
        } catch (nameNotFound: PackageManager.NameNotFoundException) {
            LogUtils.warn(TAG, "getVersionName failed!!! $packageName not found.")
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "getVersionName occur error!!! pkg:$packageName")
        }
        return ""
    }

    /**
     * Queries with the given string only, through the application context's PackageManager; no
     * launcher category is added.
     */
    fun queryLauncherActivities(context: Context, action: String?): List<ResolveInfo> {
        val pm = context.applicationContext.packageManager
        return queryActivitiesByAction(pm, action)
    }



    /**
     * 先按action查询，查不到时把参数当作Uri查询
     */
    fun queryActivitiesByAction(pm: PackageManager, action: String?): List<ResolveInfo> {
        // Null or empty input returns an empty list without querying.
        if (action.isNullOrEmpty()) {
            return emptyList<ResolveInfo>()
        }
        val apps: MutableList<ResolveInfo> = ArrayList<ResolveInfo>()
        val byAction = pm.queryIntentActivities(Intent(action), 0)
        apps.addAll(byAction)
        // Only when no activity handles the string as an action is it parsed as a URI and matched
        // as intent data. Results from the two queries are never mixed, and an empty list means
        // neither query found anything.
        if (apps.isEmpty()) {
            val byData = pm.queryIntentActivities(Intent().setData(Uri.parse(action)), 0)
            apps.addAll(byData)
        }
        return apps
    }
}
