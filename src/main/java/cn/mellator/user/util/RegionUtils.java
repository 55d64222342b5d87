/*
 * Keeps the process-wide region as a static int: -1 means not yet known, 0 domestic and 1
 * overseas. isOverseas fills it lazily from the manifest's region meta-data, setOverseas overrides
 * it, and getRegion throws until one of the two has run.
 */
package cn.mellator.user.util;

import android.content.Context;

import com.quamedex.bases.utils.LogUtils;

public final class RegionUtils {
    public static int region = -1;

    private static void initRegion(Context context) {
        // Sets overseas when the manifest says so, otherwise domestic, so the manifest is read
        // only once.
        if ("overseas".equals(ManifestUtils.getMetaData(context, "cn.mellator.account.region"))) {
            region = 1;
        } else {
            region = 0;
        }
    }

    public static int getRegion() {
        if (region == -1) {
            throw new IllegalArgumentException("region must init first");
        }
        return region;
    }

    /**
     * Replaces any value read from the manifest; later isOverseas calls keep it, because region is
     * no longer negative.
     */
    public static void setOverseas(boolean overseas) {
        region = overseas ? 1 : 0;
    }

    public static boolean isOverseas(Context context) {
        if (region < 0) {
            initRegion(context);
        }
        if (region < 0) {
            LogUtils.info("RegionUtils", "region %s", region);
            return false;
        }
        return region == 1;
    }
}
