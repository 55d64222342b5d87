/*
 * Answers locale questions for the app. It fetches a string resource as it reads under a chosen
 * locale, reports the current language as a language_country code, and decides whether the device
 * counts as overseas. isOverseas builds on getLanguage, which uses getLocaleList on newer
 * platforms. getStringByLocale briefly switches the locale on the app's shared Resources and
 * restores it before returning.
 */
package com.quamedex.tpms.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quamedex.bases.system.SystemProperties;
import com.quamedex.tpms.TPMSApplication;

import java.lang.reflect.Method;
import java.util.Locale;

public class LanguageUtil {

    /**
     * Looks up a string by resource name under the given locale and returns null if the package
     * resources cannot be found.
     */
    public static String getStringByLocale(Context context, String name, Locale locale) {
        String result = null;
        try {
            Resources resources =
                    context.getPackageManager().getResourcesForApplication(context.getPackageName());
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Locale originalLocale = configuration.locale; // 缓存系统当前语言
            configuration.locale = locale; // 将AP语言切换成需要的语言
            // The finally block restores the original locale even if the lookup throws, so other
            // readers of these Resources are not left on the requested locale.
            try {
                resources.updateConfiguration(configuration, metrics);
                result = resources.getString(resources.getIdentifier(name, "string", context.getPackageName()));
            } finally {
                configuration.locale = originalLocale; // 恢复系统语言
                resources.updateConfiguration(configuration, metrics);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getLanguage() {

        String language = "";

        // Above API 23, the first entry of the locale list is used, and a failed lookup leaves the
        // result empty; below that, Locale.toString gives the same shape, for example zh_CN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

            Locale locale = getLocaleList(TPMSApplication.getAppContext());

            if (locale != null) language = locale.getLanguage() + "_" + locale.getCountry();

        } else {

            language = TPMSApplication.getAppContext().getResources().getConfiguration().locale.toString();
        }
        return language;
    }

    public static Locale getLocaleList(Context context) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            // Reflection calls Configuration.getLocales and then get(0) on the list; any failure
            // is logged and gives null.
            Method localesMethod = Configuration.class.getDeclaredMethod("getLocales");
            localesMethod.setAccessible(true);
            Object localeList = localesMethod.invoke(configuration);
            Method localeMethod = localeList.getClass().getDeclaredMethod("get", int.class);
            localeMethod.setAccessible(true);
            return (Locale) localeMethod.invoke(localeList, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static boolean isOverseas() {
        // Overseas means the language is anything but zh_CN, including the empty result, or the
        // GMS version property has any value.
        if (!"zh_CN".equals(LanguageUtil.getLanguage())) return true;
        if (!TextUtils.isEmpty(getGmsVersion())) return true;
        return false;
    }

    public static String getGmsVersion() {
        return SystemProperties.get("ro.com.google.gmsversion");
    }
}
