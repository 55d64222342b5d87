/*
 * Reads a string resource in a chosen locale by switching the app's Resources configuration to
 * that locale for the lookup. Both lookup methods change the Configuration object returned by
 * getConfiguration in place, then put the old locale back before returning. isSystemReady
 * delegates to a region check on the application context.
 */
package com.quamedex.tpms.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.quamedex.bases.utils.RegionEnvUtil;
import com.quamedex.tpms.TPMSApplication;

import java.util.Locale;

public class LocalizedResources {
    public static String getStringWithLocale(
            Context context, int stringRes, Locale locale,
            boolean isFormat, Object... values
    ) {
        try {
            PackageManager pm = context.getPackageManager();
            Resources mResources = pm.getResourcesForApplication(context.getPackageName());
            Configuration config = mResources.getConfiguration();
            Locale oldLocal = config.locale;
            DisplayMetrics metrics = mResources.getDisplayMetrics();

            config.locale = locale;
            // updateConfiguration applies the new locale before the lookup, and a second call
            // after it restores the old one.
            mResources.updateConfiguration(config, metrics);

            // With isFormat the text is formatted with values, as in String.format. Otherwise
            // values are ignored.
            String result = !isFormat ? mResources.getString(stringRes) :
                    mResources.getString(stringRes, values);
            config.locale = oldLocal;
            mResources.updateConfiguration(config, metrics);
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Null here comes only from failing to find this app's own package.
            return null;
        }
    }

    public static String getStringByNameWithLocale(
            Context context, String name, Locale locale
    ) {
        try {
            PackageManager pm = context.getPackageManager();
            Resources mResources = pm.getResourcesForApplication(context.getPackageName());
            Configuration config = mResources.getConfiguration();
            Locale oldLocal = config.locale;
            DisplayMetrics metrics = mResources.getDisplayMetrics();

            config.locale = locale;
            mResources.updateConfiguration(config, metrics);

            // getIdentifier returns 0 when no string has that name, and getString(0) then throws.
            // The finally block still restores the old locale.
            int resId = mResources.getIdentifier(name, "string", context.getPackageName());

            String result;
            try {
                result = mResources.getString(resId);
            } finally {
                config.locale = oldLocal;
                mResources.updateConfiguration(config, metrics);
            }
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isNotSystemReady() {
        return !isSystemReady();
    }

    public static boolean isSystemReady() {
        // Ready means the region check on the application context reports true.
        return RegionEnvUtil.isOverseasRegion(TPMSApplication.getAppContext());
    }
}
