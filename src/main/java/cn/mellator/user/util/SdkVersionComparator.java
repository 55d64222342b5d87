package cn.mellator.user.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.quamedex.bases.utils.LogUtils;

import java.util.Comparator;

/**
 * Orders services so the one whose app declares the highest account SDK version in its manifest
 * meta-data comes first. Any lookup or parse failure counts as equal.
 */
public class SdkVersionComparator implements Comparator<ResolveInfo> {
    public final Context context;
    @Override
    public int compare(ResolveInfo o1, ResolveInfo o2) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // The names are crossed: aPackage belongs to o2 and bPackage to o1. So aInfo and
            // sdkVersion describe o1, and bInfo and anotherSdkVersion describe o2.
            String aPackage = o2.serviceInfo.applicationInfo.packageName;
            String bPackage = o1.serviceInfo.applicationInfo.packageName;
            ApplicationInfo aInfo = packageManager.getApplicationInfo(bPackage, PackageManager.GET_META_DATA);
            ApplicationInfo bInfo = packageManager.getApplicationInfo(aPackage, PackageManager.GET_META_DATA);
            if (null != aInfo.metaData && null != bInfo.metaData) {

                String aSdkVersion = aInfo.metaData.getString("cn.mellator.account.android.version");
                String bSdkVersion = bInfo.metaData.getString("cn.mellator.account.android.version");
                if (TextUtils.isEmpty(aSdkVersion) || TextUtils.isEmpty(bSdkVersion)) {
                    return 0;
                }
                // Dots are removed and the digits are read as one integer. For example "1.2.3"
                // becomes 123, "1.10.0" becomes 1100 and "1.9.9" becomes 199.
                aSdkVersion = aSdkVersion.replaceAll("\\.", "");
                bSdkVersion = bSdkVersion.replaceAll("\\.", "");
                LogUtils.debug("ServiceComparable", "sdkVersion %s-%s anotherSdkVersion %s-%s", aInfo, aSdkVersion, bInfo, bSdkVersion);
                int sdkVersion = Integer.parseInt(aSdkVersion);
                int anotherSdkVersion = Integer.parseInt(bSdkVersion);
                if (sdkVersion == anotherSdkVersion) {
                    // On equal versions, o2's package is compared against o1's, so ties fall in
                    // reverse package-name order.
                    return aPackage.compareTo(bPackage);
                }
                // Higher SDK version sorts first
                if (anotherSdkVersion - sdkVersion > 0) {
                    return 1;
                } else {
                    return -1;
                }
            }
            // If either app has no meta-data at all, the pair counts as equal.
            return  0;
        }catch (Exception e) {

            e.printStackTrace();
        }
        return 0;
    }
    public SdkVersionComparator(Context context) {
        this.context = context;
    }



}
