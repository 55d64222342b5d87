/*
 * Turns UpgradeRequestBuilder settings into the info request that an upgrade check sends.
 * RequestConfig reads builder fields on every call and fills in defaults for empty ones.
 * buildParams collects device, app and builder parameters into a sorted map, and buildRequest
 * encodes them into the info URL's query and adds headers. The builder locks most setters after
 * build and requires a non-empty strategy id.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quamedex.bases.net.request.Request2;
import com.quamedex.bases.net.request.RequestOptions;
import com.quamedex.bases.upgrade.UpgradeConfig;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.DeviceUtils;
import com.quamedex.bases.utils.DisplayUtils;
import com.quamedex.bases.utils.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class UpgradeInfoRequest extends UniversalUpgradeCheck {
    public static final String DEFAULT_INFO_URL = "http://gateway.upgrade.example/dsps/upgradeauto/upinfo";
    public static final String DEFAULT_RESULT_URL = "http://gateway.upgrade.example/dsps/upgradeauto/upresult";
    /**
     * RequestConfig keeps the builder reference, so changes made through putParam, putHeader or
     * setResultUrl after build still reach later requests.
     */
    private UpgradeConfig config;
    private UpgradeRequestBuilder builder;

    public UpgradeInfoRequest(UpgradeRequestBuilder builder) {
        this.builder = builder;
        this.config = new RequestConfig(builder);
    }

    private static class RequestConfig implements UpgradeConfig {
        private UpgradeRequestBuilder builder;

        public RequestConfig(UpgradeRequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * 获取请求uuid值
         *
         * @return uuid值不能为空
         */
        @Override
        public String getCid() {
            // A null or empty cid falls back to the device serial, which is read again on each
            // call.
            String cid = builder.cid;
            if (TextUtils.isEmpty(cid)) {
                cid = DeviceUtils.getDeviceSerial();
            }
            return cid;
        }

        /**
         * 版本检测的URL，默认{@link #DEFAULT_INFO_URL}
         *
         * @return url值不能为空
         */
        @Override
        public String getInfoUrl() {
            if (TextUtils.isEmpty(builder.infoUrl)) {
                return DEFAULT_INFO_URL;
            }
            return builder.infoUrl;
        }

        /**
         * 版本检测结果上报的URL，默认{@link #DEFAULT_RESULT_URL}
         *
         * @return url值不能为空
         */
        @Override
        public String getResultUrl() {
            if (TextUtils.isEmpty(builder.resultUrl)) {
                return DEFAULT_RESULT_URL;
            }
            return builder.resultUrl;
        }

        /**
         * app标记，默认"car"
         *
         * @return originFlag值不能为空
         */
        @Override
        public String getOriginFlag() {
            if (TextUtils.isEmpty(builder.originFlag)) {
                return "car";
            }
            return builder.originFlag;
        }

        /**
         * 策略ID值
         *
         * @return strategyId值不能为空。
         */
        @Override
        public String getStrategyId() {
            // With beta on, strategy id "std" becomes "std-Beta". The same value is sent as the
            // strategyId parameter and returned as the channel.
            return builder.beta ? String.format("%s-Beta", builder.strategyId) :builder.strategyId;
        }

    }

    @Override
    public UpgradeConfig getConfig() {
        return config;
    }

    @Override
    public String getCid() {
        return config.getCid();
    }

    private Map<String, String> buildParams(Context context, UpgradeConfig config) {
        // TreeMap sorts keys, so the query always lists androidVersion, automatic, cid,
        // crossScheme, flag, language, plat, strategyId and systemVersion in that order, with
        // extra keys merged into it.
        Map<String, String> queryMap = new TreeMap<>();
        queryMap.put("androidVersion", Build.VERSION.RELEASE);
        queryMap.put("cid", getCid());
        // flag carries the installed version code.
        queryMap.put("flag", String.valueOf(AppUtils.getVersionCode(context)));
        queryMap.put("language", AppUtils.getCurrentLocaleString());
        queryMap.put("plat", Build.MODEL);
        queryMap.put("strategyId", config.getStrategyId());
        // Sent negated: "true" when cross scheme is not supported.
        queryMap.put("crossScheme", Boolean.toString(!DisplayUtils.isCrossSchemeSupported()));
        queryMap.put("automatic", Boolean.toString(builder.automatic));
        String systemVersion = DisplayUtils.getSystemProperty(context, "ro.tw.version");
        // A null or empty property becomes "unknown".
        queryMap.put("systemVersion", TextUtils.isEmpty(systemVersion) ? "unknown" : systemVersion);
        if (builder.params != null) {
            // Merged last, so a builder param that reuses a built-in key, such as language,
            // replaces the computed value.
            queryMap.putAll(builder.params);
        }
        return queryMap;
    }

    @Override
    public Request2.RequestFactory buildRequest() {
        // The constructor always stores its argument, so this fails only when the request was
        // constructed with a null builder.
        Preconditions.checkNotNull(builder, "builder == null.");
        StringBuilder urlBuilder = new StringBuilder(config.getInfoUrl());
        urlBuilder.append("?");
        Map<String, String> params = buildParams(UpgradeManager.getInstance().getApplication(), config);
        // size counts down so that '&' follows every entry except the last; the nine built-in keys
        // give eight separators.
        int size = params.size();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Uri.encode percent-escapes reserved characters in each key and value.
            urlBuilder.append(Uri.encode(entry.getKey()));
            urlBuilder.append("=");
            urlBuilder.append(Uri.encode(entry.getValue()));
            if (size != 1) {
                urlBuilder.append("&");
            }
            size--;
        }
        RequestOptions options = new RequestOptions();
        // Origin-Flag is set before the builder headers are added.
        options.putHeader("Origin-Flag",config.getOriginFlag());
        if (builder.headers != null) {
            options.putHeaders(builder.headers);
        }
        return (Request2.RequestFactory) new Request2.RequestFactory()
                .setParams(options)
                .setUrl(urlBuilder.toString());
    }

    @Override
    public String getChannel() {
        // The channel is the strategy id, including any -Beta suffix.
        return config.getStrategyId();
    }

    public static class UpgradeRequestBuilder {
        private Map<String, String> params;
        private Map<String, String> headers;
        /**
         * Set by build(). Setters that call checkNotBuilt then throw IllegalStateException, while
         * putParam, putHeader and setResultUrl never check it.
         */
        private boolean built;
        private String cid = null;
        private String infoUrl;
        private String resultUrl;
        private String strategyId = null;
        private String originFlag = null;
        private boolean beta;
        /**
         * Defaults to true and is sent as the automatic query value.
         */
        private boolean automatic = true;

        private void checkNotBuilt() {
            if (built) {
                throw new IllegalStateException("already build.");
            }
        }

        /**
         * Both null and empty fail, because TextUtils.isEmpty covers both.
         */
        private void checkNotEmpty(String value, String name) {
            if (TextUtils.isEmpty(value)) {
                throw new IllegalArgumentException(name + " must not be null.");
            }
        }

        public UpgradeRequestBuilder putParam(String key, String value) {
            if (this.params == null) {
                // Created lazily; HashMap order does not matter because buildParams copies the
                // entries into a TreeMap.
                params = new HashMap<>();
            }
            this.params.put(key, value);
            return this;
        }

        public UpgradeRequestBuilder putHeader(String key, String value) {
            if (this.headers == null) {
                headers = new HashMap<>();
            }
            this.headers.put(key, value);
            return this;
        }

        public UpgradeRequestBuilder setAutomatic(boolean automatic) {
            checkNotBuilt();
            this.automatic = automatic;
            return this;
        }

        public UpgradeInfoRequest build() {
            // built is set before the strategy id check, so a failed build still locks the checked
            // setters. build never reads built, so it can run again, and every result shares this
            // builder.
            built = true;
            checkNotEmpty(strategyId, "strategyId");
            return new UpgradeInfoRequest(this);
        }

        /**
         * 设置唯一识别码，默认则为设备序列号
         *
         * @param cid uuid 值
         * @return Builder
         */
        public UpgradeRequestBuilder setCid(String cid) {
            checkNotBuilt();
            this.cid = cid;
            return this;
        }

        /**
         * 是否为测试版本
         */
        public UpgradeRequestBuilder setBeta(boolean beta) {
            checkNotBuilt();
            this.beta = beta;
            return this;
        }

        /**
         * app标记，原点标记默认car
         */
        public UpgradeRequestBuilder setOriginFlag(String originFlag) {
            checkNotBuilt();
            this.originFlag = originFlag;
            return this;
        }

        /**
         * 版本检测结果上报的URL，默认{@link #DEFAULT_RESULT_URL}
         *
         * @return Builder
         */
        public UpgradeRequestBuilder setResultUrl(String url) {
            this.resultUrl = url;
            return this;
        }

        /**
         * 策略ID，更新策略
         *
         * @return Builder
         */
        public UpgradeRequestBuilder setStrategyId(String strategyId) {
            checkNotBuilt();
            this.strategyId = strategyId;
            return this;
        }

        /**
         * 版本检测的URL，默认{@link #DEFAULT_INFO_URL}
         *
         * @param infoUrl URL值
         * @return Builder
         */
        public UpgradeRequestBuilder setInfoUrl(String infoUrl) {
            checkNotBuilt();
            this.infoUrl = infoUrl;
            return this;
        }

    }

}
