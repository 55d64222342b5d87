/*
 * Orders resolved services so that the app declaring the highest version string in its manifest
 * meta-data comes first. On every call, compare looks up each service's package meta-data through
 * the PackageManager. It hands the two version strings to compareVersions for a part-by-part
 * numeric comparison and breaks ties by package name. Missing meta-data, an empty version, or any
 * lookup or parse error makes the pair compare as equal.
 */
package cn.mellator.user.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.quamedex.bases.utils.LogUtils;

import java.util.Comparator;

public class SdkVersionComparator implements Comparator<ResolveInfo> {
    public final Context context;
    @Override
    public int compare(ResolveInfo o1, ResolveInfo o2) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // aPackage and aInfo describe o1, bPackage and bInfo describe o2.
            String bPackage = o2.serviceInfo.applicationInfo.packageName;
            String aPackage = o1.serviceInfo.applicationInfo.packageName;
            ApplicationInfo aInfo = packageManager.getApplicationInfo(aPackage, PackageManager.GET_META_DATA);
            ApplicationInfo bInfo = packageManager.getApplicationInfo(bPackage, PackageManager.GET_META_DATA);
            if (null != aInfo.metaData && null != bInfo.metaData) {

                String aSdkVersion = aInfo.metaData.getString("cn.mellator.account.android.version");
                String bSdkVersion = bInfo.metaData.getString("cn.mellator.account.android.version");
                if (TextUtils.isEmpty(aSdkVersion) || TextUtils.isEmpty(bSdkVersion)) {
                    return 0;
                }
                // Versions are compared one dot-separated number at a time, so "1.10.0" is above
                // "1.9.9". versionOrder holds the sign of o1's version against o2's.
                LogUtils.debug("ServiceComparable", "sdkVersion %s-%s anotherSdkVersion %s-%s", aInfo, aSdkVersion, bInfo, bSdkVersion);
                int versionOrder = compareVersions(aSdkVersion, bSdkVersion);
                if (versionOrder == 0) {
                    // Equal versions order by package name in reverse, so "com.b" sorts before
                    // "com.a".
                    return bPackage.compareTo(aPackage);
                }
                // Higher SDK version sorts first
                if (versionOrder < 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
            return  0;
        }catch (Exception e) {

            e.printStackTrace();
        }
        return 0;
    }
    public SdkVersionComparator(Context context) {
        this.context = context;
    }

    /**
     * Missing trailing parts count as 0, so "2.0" equals "2.0.0". Against "2.0.1", the third parts
     * 0 and 1 give -1, which compare turns into 1 so "2.0.1" sorts first. A non-numeric part
     * throws NumberFormatException, which compare catches and reports as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] aParts = a.split("\\.");
        String[] bParts = b.split("\\.");
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++) {
            int aPart = i < aParts.length ? Integer.parseInt(aParts[i]) : 0;
            int bPart = i < bParts.length ? Integer.parseInt(bParts[i]) : 0;
            if (aPart != bPart) {
                return aPart < bPart ? -1 : 1;
            }
        }
        return 0;
    }



}
