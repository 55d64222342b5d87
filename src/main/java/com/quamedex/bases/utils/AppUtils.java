/*
 * Collects app-wide helpers: package, version and label lookups through PackageManager, locale
 * reading, resource strings and a process-wide Application reference. The Application is kept in
 * the volatile sApplication. setApplication stores it directly, while getApplication fills it
 * lazily through the synchronized initApplication, which tries the framework's current-application
 * hooks in turn. The locale and string helpers that take no Context read sApplication as it
 * stands, so they need it set by one of those two paths first.
 */
package com.quamedex.bases.utils;

import android.annotation.SuppressLint;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Locale;

public class AppUtils {
    /**
     * Written by setApplication and initApplication; volatile so that the unlocked null check in
     * getApplication sees a value another thread stored.
     */
    private static volatile Application sApplication;

    /**
     * 获取 和当前应用 ICON , 名称， 版本号信息类
     */
    public static AppInfo getAppInfo(Context context) {
        // Created before the lookup, so a NameNotFoundException still returns an object whose name
        // and package getters give empty strings, with a null icon and versionCode 0.
        AppInfo appInfo = new AppInfo();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appInfo.versionName = packageInfo.versionName;
            appInfo.versionCode = packageInfo.versionCode;
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            appInfo.icon = applicationInfo.loadIcon(pm);
            appInfo.packageName = applicationInfo.packageName;
            appInfo.name = (String) applicationInfo.loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    public static String getPackageName(Context context) {
        if (context != null) {
            return context.getPackageName();
        }
        // A null context yields an empty string instead of throwing.
        return "";
    }

    /**
     * 获取application
     * <p>
     * sApplication 为 null 时 重新初始化
     *
     * @return Application
     */
    public static Application getApplication() {
        // Fast path without locking; initApplication repeats the check under its lock. If every
        // lookup fails, the field stays null and the next call tries again.
        if (sApplication == null) {
            initApplication();
            LogUtils.debug("AppUtils", "AppUtils getApplication re init = %s", sApplication);
        }
        return sApplication;
    }

    /**
     * @return 获取当前系统语言
     */
    public static String getCurrentLocaleString() {
        return getLocaleString(sApplication);
    }

    public static String getLocaleString(Context context) {
        // API 24 and above join language and country with an underscore: a locale of en-US gives
        // "en_US", and one with no country gives "en_".
        if (Build.VERSION.SDK_INT > 23) {
            Locale locale = getLocale(context);
            StringBuilder sb = new StringBuilder();
            if (locale != null) {
                sb.append(locale.getLanguage());
                sb.append("_");
                sb.append(locale.getCountry());
                return sb.toString();
            }
            return "";
        } else {
            // Older levels use the single Configuration.locale field and its toString form, which
            // for en-US is also "en_US".
            return context.getResources().getConfiguration().locale.toString();
        }
    }

    public static Locale getCurrentLocale() {
        return getLocale(sApplication);
    }

    public static Locale getLocale(Context context) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            // getLocales is reached by reflection; where the method does not exist, as below API
            // 24, the lookup throws and the catch falls back.
            Method method = Configuration.class.getDeclaredMethod("getLocales");
            method.setAccessible(true);
            Object localeList = method.invoke(configuration);

            Method get = localeList.getClass().getDeclaredMethod("get", int.class);
            get.setAccessible(true);
            // Index 0 is the first locale in the user's preference list.
            Locale locale = (Locale) get.invoke(localeList, 0);

            return locale;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null context, returns the JVM default locale rather than
            // null.
            return Locale.getDefault();
        }
    }

    public static String getAppString(int id) {
        return getString2(sApplication, id);
    }


    public static String getString2(Context context, int resId) {
        String value;
        try {
            value = context.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as an unknown id or a null context, gives an empty string.
            value = "";
        }
        return value;
    }

    public static int getVersionCode(Context context) {
        //获取失败时 返回  -1
        int code = -1;
        try {
            // Only NameNotFoundException is caught here, so other exceptions reach the caller.
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(context), 0);
            code = pi.versionCode;
            LogUtils.debug("AppUtils", " appVerCode = %s", code);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getVersionName(Context context) {
        //获取失败时 返回  空字符串
        String name = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(context), 0);
            name = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 初始化 application
     */
    private static synchronized void initApplication() {
        // Second check under the class lock, so a thread that waited for the lock keeps the value
        // an earlier thread already stored.
        if (sApplication == null) {
            Application app;
            // try by ActivityThread.currentApplication()
            app = ActivityThread.currentApplication();
            if (app != null) {
                sApplication = app;
                return;
            }
            // try by AppGlobals.getInitialApplication()
            try {
                //反射
                @SuppressLint("PrivateApi")
                Class<?> clazz = Class.forName("android.app.AppGlobals");
                Method method = clazz.getMethod("getInitialApplication");
                app = (Application) method.invoke(null);
                // A null result is turned into an exception so the catch below runs the remaining
                // attempt.
                if (app == null) {
                    throw new IllegalStateException("Static initialization of Applications must be on main thread.");
                }
            } catch (Exception e) {
                LogUtils.error("Failed to get current application from AppGlobals. %s", e.getMessage());
                // At this point app is still null; if this reflective attempt also fails, it stays
                // null.
                try {
                    // try by ActivityThread.currentApplication()
                    @SuppressLint("PrivateApi")
                    Class<?> clazz1 = Class.forName("android.app.ActivityThread");
                    @SuppressLint("PrivateApi")
                    Method method1 = clazz1.getMethod("currentApplication");
                    app = (Application) method1.invoke(null);
                } catch (Exception z) {
                    LogUtils.error("Failed to get current application from ActivityThread. %s", z.getMessage());
                }
            } finally {
                // Runs on every path, so sApplication ends up as the AppGlobals result, the
                // reflective result or null.
                sApplication = app;
            }
        }
    }

    public static void setApplication(Context context) {
        // Stores the application context rather than the one passed in; the cast requires that
        // context to be an Application.
        sApplication = (Application) context.getApplicationContext();
    }

    /**
     * @return 是否运行在主线程
     */
    public static boolean isMainThread() {
        // On a thread with no Looper, myLooper returns null, so the result is false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Plain holder that getAppInfo fills.
     */
    public static class AppInfo {
        String name;
        Drawable icon;
        String packageName;
        String versionName;
        int versionCode;

        public AppInfo() {
        }

        public AppInfo(String name) {
            this.name = name;
        }

        public AppInfo(String name, String packageName) {
            this.name = name;
            this.packageName = packageName;
        }

        public AppInfo(String name, String packageName, Drawable icon) {
            this.name = name;
            this.packageName = packageName;
            this.icon = icon;
        }

        public String getName() {
            // null maps to an empty string here and in getPackageName; getIcon can return null.
            return name == null ? "" : name;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getPackageName() {
            return packageName == null ? "" : packageName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
