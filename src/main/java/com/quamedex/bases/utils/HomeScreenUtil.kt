/*
 * Helpers built on the ACTION_MAIN plus CATEGORY_HOME intent from createHomeIntent. They resolve
 * or list home activities, check whether this app is the resolved home, and start a home screen by
 * plain intent, explicit component or the system chooser. applyDefaultLaunchers writes this app's
 * package name into the first vendor system property that is already set.
 */
package com.quamedex.bases.utils

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.quamedex.bases.system.SystemProperties

object HomeScreenUtil {
    /**
     * 依次尝试各系统属性，第一个设置成功后即停止
     */
    private fun setDefaultLaunchers(properties: Map<String, String>) {
        // mapOf keeps insertion order, so keys are tried as listed; an exception on one key is
        // logged and the next key is tried.
        properties.forEach { entry ->
            try {
                if (setLauncherIfPresent(entry.key, entry.value)) {
                    return
                }
            } catch (ignored: Exception) {
                LogUtils.error("HomeScreenUtil", "set default launcher for [$entry] fail.", ignored)
            }
        }
    }

    /**
     * 若指定的 key 存在于系统属性中，则设置其值为 launcher
     * @return 是否设置了系统属性
     */
    private fun setLauncherIfPresent(key: String, launcher: String): Boolean {
        // A missing or empty property is skipped. A different value is overwritten, an equal value
        // is left alone, and both cases return true.
        SystemProperties[key].takeIf { it.isNullOrEmpty().not() }?.let { value ->
            if (value != launcher) {
                SystemProperties[key] = launcher
            }
            return true
        }
        return false
    }

    fun launchHomeHelpActivity(context: Context, homeHelpActivityComponent: ComponentName) {
        val pm = context.packageManager
        val intent = createHomeIntent().addCategory(Intent.CATEGORY_DEFAULT).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The component is enabled only around startActivity and then returned to its default
        // state; DONT_KILL_APP keeps the app process running across both changes.
        pm.setComponentEnabledSetting(homeHelpActivityComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        context.startActivity(intent)
        pm.setComponentEnabledSetting(homeHelpActivityComponent, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP)
    }


    fun resolveHomeActivity(context: Context): ResolveInfo? {
        val intent = createHomeIntent().addCategory(Intent.CATEGORY_DEFAULT)
        return context.packageManager.resolveActivity(intent, 0)
    }

    fun countHomeActivities(context: Context): Int {
        return queryHomeActivities(context).size
    }

    fun queryHomeActivities(context: Context): List<ResolveInfo> {
        return try {
            // MATCH_DEFAULT_ONLY keeps only activities whose filter includes CATEGORY_DEFAULT; any
            // failure gives an empty list, so countHomeActivities then returns 0.
            context.packageManager.queryIntentActivities(
                createHomeIntent(),
                PackageManager.MATCH_DEFAULT_ONLY or PackageManager.GET_RESOLVED_FILTER
            )
        } catch (e: Throwable) {
            emptyList()
        }
    }

    fun startHomeActivity(context: Context) {
        context.startActivity(createHomeIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun createHomeIntent(): Intent {
        return Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
    }

    fun isDefaultLauncher(context: Context): Boolean {
        try {
            val resolveInfo = resolveHomeActivity(context)
            val packageName = context.packageName
            // True only when the resolved activity belongs to this package; a null resolution or a
            // thrown error gives false.
            return resolveInfo != null && packageName == resolveInfo.activityInfo.packageName
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
    }

    fun launchHomeComponent(context: Context, homeComponentName: ComponentName) {
        val intent = createHomeIntent().also {
            it.component = homeComponentName
            it.addCategory(Intent.CATEGORY_DEFAULT)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            // If creating or sending the PendingIntent throws, the same explicit intent is started
            // directly, and an error there reaches the caller.
            PendingIntent.getActivity(context, 0, intent, 0).send()
        } catch (e: Exception) {
            context.startActivity(intent)
        }
    }

    fun openResolverActivity(context: Context): Boolean {
        try {
            // Explicitly targets the framework's chooser activity; any failure is shown as a toast
            // with the exception message and returns false.
            val resolverIntent = createHomeIntent()
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setComponent(ComponentName("android", "com.android.internal.app.ResolverActivity"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(resolverIntent)
            return true
        } catch (e: Throwable) {
            ToastUtil.show("打开失败:[${e.message}]")
            return false
        }
    }

    /**
     * 设置系统默认 HOME
     */
    fun applyDefaultLaunchers(context: Context) {
        // The last entry sets "false" rather than the package name, and it is reached only when
        // none of the earlier properties is set.
        setDefaultLaunchers(
            mapOf(
                "persist.nwd.launcher.default" to context.packageName,
                "persist.yunovo.default.launcher" to context.packageName,
                "persist.launcher.packagename" to context.packageName,
                "ro.fyt.launcher" to context.packageName,
                "ro.lockscreen.disable.default" to "false",
            )
        )
    }
}
