/*
 * Reads string meta-data values from the app's manifest, either from the application element or
 * from a given service's component entry.
 */
package cn.mellator.user.util;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

public final class ManifestUtils {

    /**
     * Returns "" when the package lookup fails, the app has no meta-data, or the key is absent;
     * any other value is turned into text with String.valueOf, so the integer 5 becomes "5".
     */
    public static String getMetaData(Context context, String name) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        String metaData = "";
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            Object obj = bundle == null ? null : bundle.get(name);
            if (obj != null) {
                metaData = String.valueOf(obj);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * Looks up the service by its runtime class.
     */
    public static String getServiceMeta(Context context, Service service, String name) {
        return getServiceMetaByClass(context, service.getClass(), name);
    }

    /**
     * Unlike getMetaData, a present meta-data bundle without the key gives the text "null",
     * because String.valueOf receives a null object; a missing service or bundle gives "".
     */
    public static String getServiceMetaByClass(Context context, Class<? extends Service> serviceClass, String name) {
        PackageManager packageManager = context.getPackageManager();
        ServiceInfo serviceInfo = null;
        String metaData = "";
        try {
            serviceInfo = packageManager.getServiceInfo(new ComponentName(context, serviceClass), PackageManager.GET_META_DATA);
            if (serviceInfo.metaData != null) {
                metaData = String.valueOf(serviceInfo.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }
}
