/*
 * Chooses which installed account services to bind, as an ordered list of explicit Intents.
 * Services answering the region-specific action are filtered in order: blacklisted packages are
 * dropped, then packages lacking SDK version meta-data, then packages whose region meta-data
 * disagrees with the device region. The survivors are narrowed to those whose signing SHA-1
 * appears in the whitelist. If none match, they are narrowed by package-name prefix instead, and
 * if that also finds none, every survivor is kept. The final list is sorted by
 * SdkVersionComparator and turned into component Intents. getFirstServiceIntent and
 * getServiceIntent re-run the whole query each time and index into its result.
 */
package cn.mellator.user.account.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.mellator.user.util.AppInstallUtils;
import cn.mellator.user.util.RegionUtils;
import cn.mellator.user.util.SdkVersionComparator;

import com.quamedex.bases.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 默认的寻找目标服务的规则
 */
public final class DefaultServiceRule implements ServiceRule {

    /**
     * Each entry is matched by exact string equality against AppInstallUtils.getSignatureSha1, so
     * the letter case and colon format must match its output.
     */
    public static final List<String> signatureWhiteList = Arrays.asList(
            "F1:A5:4A:3F:02:4A:8D:1B:74:D1:FF:1F:74:D3:BE:66:ED:79:31:2E",
            "40:9D:30:5D:6B:B9:D9:10:8C:48:17:9E:5E:05:64:1C:A2:9B:9C:D0",
            //测试版本
            "17:6F:F1:C5:6C:7E:E5:D2:E8:7D:D0:9A:24:CF:FD:FE:0A:D3:54:0C",
            "CE:B2:42:88:A1:73:64:C5:33:A3:CB:79:08:24:6D:6B:9C:AD:7A:D0",
            "23:4E:BC:5B:D4:E8:F9:02:7E:3A:D9:0F:AB:84:02:57:B2:61:7B:EA",
            "8C:74:41:31:AA:2B:35:0F:8B:27:C8:29:6D:BE:F5:EE:86:07:11:D6",
            "79:09:E7:A0:33:F0:6A:D0:E1:FF:CA:53:11:90:31:7A:D0:47:FA:6C",
            "40:9D:30:5D:6B:B9:D9:10:8C:48:17:9E:5E:05:64:1C:A2:9B:9C:D0",
            "3F:83:91:D4:08:98:68:C7:92:97:6D:1E:7C:EF:48:6B:87:D7:AB:2D"
    );

    /**
     * Null or empty excludes no package.
     */
    public List<String> packageBlacklist;

    /**
     * 一种按版本和签名取第一的规则
     *
     * @param context context
     * @return Intent List
     */
    @Override
    public List<Intent> queryServiceIntents(Context context) {
        try {
            // The region decides both which action is queried and which region meta-data values
            // pass step 4.
            boolean regionOverseas = RegionUtils.isOverseas(context);
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(getServiceAction(regionOverseas));
            List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, 0);
            List<ResolveInfo> candicateTargets = new ArrayList<>();
            for (ResolveInfo item : resolveInfos) {
                //1、取得包名
                String packageName = item.serviceInfo.packageName;
                LogUtils.debug("ServiceRule", "packageName %s", packageName);
                //2、直接判断是否有异常的包
                if (packageBlacklist != null && packageBlacklist.size() > 0) {
                    if (packageBlacklist.contains(packageName)) {
                        LogUtils.error("ServiceRule", "abnormal package %s", packageName);
                        continue;
                    }
                }
                //3、判断是否声明了SDK版本
                String sdkVersion = getPackageMetaData(pm, packageName, "cn.mellator.account.android.version");
                if (TextUtils.isEmpty(sdkVersion)) {
                    continue;
                }
                //4、判断地区
                String region = getPackageMetaData(pm, packageName, "cn.mellator.account.region");
                LogUtils.debug("ServiceRule", "meta data region %s", region);
                if (!TextUtils.isEmpty(region)) {
                    // On an overseas device, region "overseas" passes and any other non-empty
                    // value fails; on a non-overseas device, the reverse holds.
                    if ("overseas".equals(region) == regionOverseas) {
                        //地区标识与设备地区一致，作为选定对象
                        candicateTargets.add(item);
                    }
                } else {
                    //地区标识为空，作为选定对象
                    candicateTargets.add(item);
                }
            }
            //5、优先判断白名单的签名一致
            List<ResolveInfo> whiteList = new ArrayList<>();
            for (ResolveInfo item : candicateTargets) {
                String sha1 = AppInstallUtils.getSignatureSha1(context, item.serviceInfo.packageName);
                if (signatureWhiteList.contains(sha1)) {
                    LogUtils.debug("ServiceRule", "sha1 white %s -- %s", item.serviceInfo.packageName, sha1);
                    whiteList.add(item);
                }
            }
            // The package-prefix check is a fallback, used only when no candidate has a
            // whitelisted signature.
            if (whiteList.size() == 0) {
                for (ResolveInfo item : candicateTargets) {
                    if (item.serviceInfo.packageName.startsWith("cn.mellator")
                            || item.serviceInfo.packageName.startsWith("com.quamedex")
                            || item.serviceInfo.packageName.startsWith("com.tw")) {
                        whiteList.add(item);
                    }
                }
            }
            // If neither narrowing matched anything, all region candidates are kept rather than
            // none.
            if (whiteList.size() > 0) {
                LogUtils.debug("ServiceRule", "have white package");
                candicateTargets = whiteList;
            }
            //6、挑选最高版本，获取intent
            if (candicateTargets.size() > 0) {
                if (LogUtils.enabled) {
                    for (ResolveInfo item : candicateTargets) {
                        LogUtils.debug("ServiceRule", "white package name %s", item.serviceInfo.packageName);
                    }
                }
                // The order comes entirely from SdkVersionComparator; index 0 is whatever it sorts
                // first.
                Collections.sort(candicateTargets, new SdkVersionComparator(context));
                //Find target service handler
                List<Intent> targetServiceList = new ArrayList<>(candicateTargets.size());
                for (ResolveInfo item : candicateTargets) {
                    ComponentName targetService = new ComponentName(item.serviceInfo.packageName, item.serviceInfo.name);
                    // The explicit component makes the Intent target exactly this package's
                    // service.
                    Intent targetServiceIntent = new Intent("cn.mellator.account.service").setComponent(targetService);
                    targetServiceList.add(targetServiceIntent);
                }
                return targetServiceList;
            }
        } catch (Exception ex) {
            LogUtils.error("ServiceRule", ex, "getAllServiceIntent");
            Log.e("ServiceRule", "find target service error!!");
        }
        // Returns null, not an empty list, when no candidate survives or any step throws.
        return null;
    }

    /**
     * 获取第一服务的Intent
     *
     * @param context context
     * @return first service Intent
     */
    @Override
    public Intent getFirstServiceIntent(Context context) {
        return getServiceIntent(context, 0);
    }

    /**
     * 查询指定的服务Intent
     *
     * @param context context
     * @param index   index
     * @return target list item
     */
    @Override
    public Intent getServiceIntent(Context context, int index) {
        // The whole package query runs on every call, so indexes reflect the packages installed at
        // that moment.
        List<Intent> services = queryServiceIntents(context);
        LogUtils.debug("ServiceRule", "target service index %s", index);
        // For example, with two services, index 1 returns the second and index 2 returns null.
        if (services != null && services.size() > index) {
            return services.get(index);
        }
        return null;
    }

    /**
     * 服务黑名单
     *
     * @param blacklist 黑名单，服务所在的包名
     * @return ServiceRule
     */
    @Override
    public ServiceRule setBlacklist(List<String> blacklist) {
        // The list is read on each later query; returning this allows chaining.
        this.packageBlacklist = blacklist;
        return this;
    }

    /**
     * 获取Action
     *
     * @param regionOverseas 地区
     * @return action
     */
    public String getServiceAction(boolean regionOverseas) {
        return regionOverseas ? "cn.mellator.account.overseas.service" : "cn.mellator.account.service";
    }

    private static String getPackageMetaData(PackageManager pm, String packageName, String key) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                // Meta-data values that are not strings, such as numbers, are converted with
                // String.valueOf.
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Returns null for a missing package, missing meta-data or an absent key.
        return null;
    }
}
