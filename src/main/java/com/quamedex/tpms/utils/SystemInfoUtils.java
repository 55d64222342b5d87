/*
 * Gathers app, network and device facts through Context and PackageManager, and converts maps to
 * and from a flat string. The version lookups query the app's own package. mapToString and
 * stringToMap share one format, with ' between key and value and ^ between entries, so they
 * round-trip maps whose text contains neither character.
 */
package com.quamedex.tpms.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.collection.ArrayMap;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.tpms.TPMSApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class SystemInfoUtils {

    public static String getPackageName(Context context) {
        // A null context yields an empty name rather than an exception.
        if (context != null) {
            return context.getPackageName();
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        int verCode = -1;
        try {
            // Only NameNotFoundException is caught, so a null context throws NullPointerException
            // here; a missing package leaves -1.
            verCode = context.getPackageManager().getPackageInfo(SystemInfoUtils.getPackageName(context), 0).versionCode;
            // Logged at error level on every call.
            LogUtils.error("----", " getVerCode : " + verCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return verCode;
    }

    /**
     * 获取当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        String verName = "";
        try {
            // Any exception, including one from a null context, leaves the empty string.
            verName = context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return verName;
    }

    public static String mapToString(Map map) {
        StringBuffer stringBuffer = new StringBuffer();
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            // Null values become empty text, and no ^ follows the last entry, e.g. {a=1, b=null}
            // gives "a'1^b'" in iteration order.
            stringBuffer.append(entry.getKey().toString()).append("'").append(entry.getValue() == null ? "" : entry.getValue().toString()).append(it.hasNext() ? "^" : "");
        }
        return stringBuffer.toString();
    }

    public static Map stringToMap(String str) {
        Map map = new ArrayMap<>();
        StringTokenizer stringTokenizer = new StringTokenizer(str, "^");
        while (stringTokenizer.hasMoreTokens()) {
            StringTokenizer stringTokenizer2 = new StringTokenizer(stringTokenizer.nextToken(), "'");
            // A segment with no value, such as "b'", maps its key to null, so both null and empty
            // values come back as null. A segment made only of ' throws NoSuchElementException.
            map.put(stringTokenizer2.nextToken(), stringTokenizer2.hasMoreTokens() ? stringTokenizer2.nextToken() : null);
        }
        return map;
    }

    public static Intent resolveServiceIntent(Context context, Intent intent) {
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 0);
        // Exactly one matching service is required; none or several give null.
        if (queryIntentServices == null || queryIntentServices.size() != 1) {
            return null;
        }
        ResolveInfo resolveInfo = queryIntentServices.get(0);
        ComponentName componentName = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
        // The explicit component is set on a copy, leaving the caller's intent untouched.
        Intent intent2 = new Intent(intent);
        intent2.setComponent(componentName);
        return intent2;
    }

    public static String formatDate(long time, String pattern) {
        // Creates a new formatter on each call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static PackageInfo getPackageInfo5(final String str) {
        try {
            return TPMSApplication.getAppContext().getPackageManager().getPackageInfo(str, 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isPackageInstalled(final String str) {
        // Installed means the package lookup did not throw NameNotFoundException.
        return getPackageInfo5(str) != null;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo[] allNetworkInfo = connectivity.getAllNetworkInfo();
        if (allNetworkInfo != null) {
            for (int i = 0; i < allNetworkInfo.length; i++) {
                // One network in the CONNECTED state is enough; CONNECTING and other states do not
                // count.
                if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getSdCardCid() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/class/block/mmcblk0/device/cid"));
            // Returns the first line of the cid attribute of block device mmcblk0; an empty file
            // yields null.
            return reader.readLine();
        } catch (Exception exception) {
            return "0";
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception exception1) {
                // A return here overrides the value read above, so a failed close also gives "0".
                return "0";
            }
        }
    }

}
