/*
 * Requests upgrade info through the shared RequestDispatcher and parses the JSON reply into
 * UpgradeInfo2 with a nested UpgradeInfo. It compares the server's version code with the installed
 * one, stores the outcome in preferences, and passes an UpgradeCheckResult on through
 * transmitResult. Subclasses supply the request factory, cid and channel, and doCheck and stop
 * both key on the configured info URL.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.text.TextUtils;

import com.quamedex.bases.net.request.Request2;
import com.quamedex.bases.net.request.RequestDispatcher;
import com.quamedex.bases.net.request.ResponseCallback;
import com.quamedex.bases.upgrade.UpgradeChecker;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.Preconditions;
import com.quamedex.bases.utils.PrefUtils;
import com.quamedex.bases.utils.VersionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc ：自动检查更新
 */
public abstract class UniversalUpgradeCheck extends UpgradeChecker implements ResponseCallback<String> {

    @Override
    public void stop() {
        // Cancels every dispatcher request whose tag equals the configured info URL.
        RequestDispatcher.getInstance().cancel(new Request2.Filter() {
            @Override
            public boolean accept(Request2 req) {
                return Preconditions.isEqual(req.getTag(), session.getConfig().getInfoUrl());
            }
        });
    }

    @Override
    public void doCheck() {
        // The info URL is passed as the builder body, caching is turned off, and this checker acts
        // as the retry policy.
        RequestDispatcher.getInstance().execute(Preconditions.builder(this.buildRequest())
                .setBody(this.session.getConfig().getInfoUrl()).setShouldCache(false)
                .setRetryPolicy(this).build());
    }

    @Override
    public void onSuccess(String s) {
        LogUtils.json(s);
        // Stays -1 when the reply has no data object, and that value is what goes into
        // preferences.
        int newVersionCode = -1;
        UpgradeCheckResult upgradeCheckResult = new UpgradeCheckResult(true, null);
        try {
            JSONObject jsonObject = new JSONObject(s);
            UpgradeInfo2 upgradeInfo2 = new UpgradeInfo2();
            upgradeInfo2.setCode(jsonObject.optString("code"));
            upgradeInfo2.setMessage(jsonObject.optString("msg"));
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                UpgradeInfo upgradeInfo = new UpgradeInfo();
                // path uses getString, so a missing path throws and yields an Error result; the
                // other fields use optString and fall back to an empty string.
                upgradeInfo.setPath(data.getString("path")).setName(data.optString("name"))
                        .setPackageName(data.optString("packageName"))
                        .setVersionName(data.optString("version"))
                        .setVersionCode(data.optString("flag"))
                        .setTitle(data.optString("title"))
                        .setDescribe(data.optString("describe"))
                        .setKey(data.optString("key")).setAppId(data.optString("appId"))
                        .setForce(data.optString("force"))
                        .setImages(parseImages(data));
                upgradeInfo2.setPackageInfo(upgradeInfo);
                newVersionCode = VersionUtils.parseVersionCode(upgradeInfo.getVersionCode());
                // An upgrade needs a non-empty version code greater than the installed code.
                // Example: flag "12" against installed code 10 sets hasUpgrade.
                if (!TextUtils.isEmpty(upgradeInfo.getVersionCode()) && newVersionCode > AppUtils.getVersionCode(UpgradeManager.getInstance().getApplication())) {
                    upgradeCheckResult.setHasUpgrade(true);
                }
            }
            // Preferences are only written when parsing gets this far; any exception above leaves
            // them unchanged and reports an Error result.
            PrefUtils.putBoolean(UpgradeManager.getInstance().getApplication(), "haveUpgrade", upgradeCheckResult.hasUpgrade());
            PrefUtils.putInt(UpgradeManager.getInstance().getApplication(), "newVersionCode", newVersionCode);
            upgradeCheckResult.setUpgradeInfo(upgradeInfo2);
        } catch (Exception e) {
            e.printStackTrace();
            this.transmitResult("Error", new UpgradeCheckResult(false, e));
            return;
        }
        this.transmitResult("Success", upgradeCheckResult);
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        this.transmitResult("Error", new UpgradeCheckResult(false, e));
    }

    public abstract String getCid();

    public abstract Request2.RequestFactory buildRequest();

    public abstract String getChannel();

    /**
     * A missing images array yields an empty immutable list, which makes the notifier use its
     * compact layout; each entry is converted with optString.
     */
    private List<String> parseImages(JSONObject data) {
        JSONArray images = data.optJSONArray("images");
        if (images == null) {
            return Collections.emptyList();
        }
        final ArrayList<String> imageList = new ArrayList<String>();
        for (int i = 0; i < images.length(); ++i) {
            imageList.add(images.optString(i));
        }
        return imageList;
    }
}
