/*
 * Builds the HTTP request that asks the upgrade service for release info. A Builder collects the
 * settings and is locked by build(). CommonChecker keeps that builder and wraps it in
 * InternalRequestConfig, which fills in defaults each time a value is read. getRequest() joins the
 * request URL with a query string made by getParamsMap(), in key order, and adds the Origin-Flag
 * header plus any headers the caller gave.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quamedex.bases.net.request.Request;
import com.quamedex.bases.net.request.RequestOption;
import com.quamedex.bases.upgrade.RequestConfig;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.DeviceUtils;
import com.quamedex.bases.utils.Objects;
import com.quamedex.bases.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CommonChecker extends BaseChecker {
    public static final String RELEASE_URL = "http://gateway.upgrade-service.example/dsps/upgradeauto/upinfo";
    public static final String RELEASE_REPORT_URL="http://gateway.upgrade-service.example/dsps/upgradeauto/upresult";
    /**
     * The builder is held by reference, not copied: the config and getParamsMap read its fields on
     * every call, so addParam, addRequestHeader or reportUrl called after build() still change
     * later requests.
     */
    private Builder mBuilder;
    private RequestConfig mRequestConfig;

    public CommonChecker(Builder builder) {
        mBuilder = builder;
        mRequestConfig = new InternalRequestConfig(builder);
    }

    @Override
    public String getStrategyId() {
        return mRequestConfig.strategyId();
    }

    @Override
    public String cid() {
        return mRequestConfig.cid();
    }

    @Override
    public RequestConfig getRequestConfig() {
        return mRequestConfig;
    }

    @Override
    public Request.Builder getRequest() {
        Objects.requireNonNull(mBuilder, "builder == null.");
        StringBuilder sb = new StringBuilder(mRequestConfig.requestUrl());
        sb.append("?");
        Map<String, String> map = getParamsMap(UpgradeManager.get().getHostContext(), mRequestConfig);
        // Counts down so the last entry gets no trailing '&'. With three entries, size runs 3, 2,
        // 1, and only the first two are followed by '&'. The map is never empty, since
        // getParamsMap always adds its built-in keys.
        int size = map.size();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey());
            sb.append("=");
            // Only values are encoded; keys are appended as they are, so keys passed to addParam
            // must already be URL-safe.
            sb.append(Uri.encode(entry.getValue()));
            if (size == 1) {
                //最后一组 参数
            } else {
                sb.append("&");
            }
            size--;
        }
        RequestOption requestOption=new RequestOption();
        // Origin-Flag is always set and defaults to "car"; the caller's headers from the builder
        // are added after it.
        requestOption.addRequestHeader("Origin-Flag",mRequestConfig.originFlagForRequestHeader());
        if(mBuilder.mRequestHeader!=null) {
            requestOption.addRequestHeaders(mBuilder.mRequestHeader);
        }
        return (Request.Builder)new Request.Builder().requestConfig(requestOption).url(sb.toString());
    }

    private Map<String, String> getParamsMap(Context context, RequestConfig requestConfig) {
        // The TreeMap keeps keys sorted, which fixes the query order: androidVersion, automatic,
        // cid, crossScheme, flag, language, plat, strategyId, systemVersion.
        Map<String, String> map = new TreeMap<>();
        map.put("androidVersion", Build.VERSION.RELEASE);
        //cid设备id
        map.put("cid", cid());
        map.put("flag", String.valueOf(AppUtils.getVerCode(context)));
        map.put("language", AppUtils.getLanguage());
        map.put("plat", Build.MODEL);
        map.put("strategyId", requestConfig.strategyId());
        // Sent as the negation of SystemUtils.isTopWay(), so it is "false" when that returns true.
        map.put("crossScheme", Boolean.toString(!SystemUtils.isTopWay()));
        map.put("automatic", Boolean.toString(mBuilder.mAutomatic));
        String tw = SystemUtils.getString(context, "ro.tw.version");
        // Falls back to "unknown" when the property read is null or empty.
        map.put("systemVersion", TextUtils.isEmpty(tw) ? "unknown" : tw);
        // Caller params go in last, so a param named like a built-in key (say strategyId) replaces
        // the computed value.
        if (mBuilder.mParams != null) {
            map.putAll(mBuilder.mParams);
        }
        return map;
    }


    /**
     * Supplies each setting from the builder, or a default when the builder's value is empty;
     * every value is worked out again on each call.
     */
    private static class InternalRequestConfig implements RequestConfig {

        private Builder mRequestBuilder;

        public InternalRequestConfig(Builder requestBuilder) {
            mRequestBuilder = requestBuilder;
        }

        @Override
        public String requestUrl() {
            return TextUtils.isEmpty(mRequestBuilder.mUrl) ? RELEASE_URL : mRequestBuilder.mUrl;
        }

        @Override
        public String reportUrl() {
            return TextUtils.isEmpty(mRequestBuilder.mReportUrl) ? RELEASE_REPORT_URL : mRequestBuilder.mReportUrl;
        }

        @Override
        public String strategyId() {
            // With beta on, strategy "abc" becomes "abc-Beta"; getStrategyId() and the strategyId
            // query param both use this form.
            return mRequestBuilder.mObtainBeta ? String.format("%s-Beta", mRequestBuilder.mStrategyId) : mRequestBuilder.mStrategyId;
        }

        @Override
        public String cid() {
            String cid = mRequestBuilder.mCid;
            return TextUtils.isEmpty(cid) ? DeviceUtils.getDeviceId() : cid;
        }

        @Override
        public String originFlagForRequestHeader() {
            return TextUtils.isEmpty(mRequestBuilder.mOriginFlag) ? "car" : mRequestBuilder.mOriginFlag;
        }
    }

    /**
     * Setters return this for chaining; those that call checkBuilded throw IllegalStateException
     * once build() has run.
     */
    public static class Builder {
        private String mUrl;
        private String mReportUrl;
        private String mStrategyId = null;
        private String mCid = null;
        private String mOriginFlag = null;
        private boolean mObtainBeta;
        private boolean mBuild;
        private Map<String, String> mParams;
        private boolean mAutomatic=true;
        private Map<String,String> mRequestHeader;

        public Builder autoMatic(boolean automatic) {
            checkBuilded();
            mAutomatic = automatic;
            return this;
        }

        public Builder url(String url) {
            checkBuilded();
            mUrl = url;
            return this;
        }

        public Builder obtainBetaVersion(boolean obtain) {
            checkBuilded();
            mObtainBeta = obtain;
            return this;
        }
        public Builder reportUrl(String url){
            mReportUrl=url;
            return this;
        }
        public Builder strategyId(String id) {
            checkBuilded();
            mStrategyId = id;
            return this;
        }

        public Builder cid(String cid) {
            checkBuilded();
            mCid = cid;
            return this;
        }

        public Builder originFlag(String originFlag) {
            checkBuilded();
            mOriginFlag = originFlag;
            return this;
        }

        public Builder addParam(String name, String value) {
            if (mParams == null) {
                mParams = new HashMap<>();
            }
            mParams.put(name, value);
            return this;
        }
        public Builder addRequestHeader(String name, String value) {
            if (mRequestHeader == null) {
                mRequestHeader = new HashMap<>();
            }
            mRequestHeader.put(name, value);
            return this;
        }
        public CommonChecker build() {
            // The flag is set before the strategyId check, so even a build() that throws leaves
            // this builder locked against the guarded setters.
            mBuild = true;
            // strategyId is the only required setting; a null or empty value throws
            // IllegalArgumentException.
            checkNotEmpty(mStrategyId, "strategyId");
            return new CommonChecker(this);
        }

        private void checkNotEmpty(String obj, String msg) {
            if (TextUtils.isEmpty(obj)) {
                throw new IllegalArgumentException(msg + " must not be null.");
            }
        }

        private void checkBuilded() {
            if (mBuild) {
                throw new IllegalStateException("already build.");
            }
        }
    }

}
