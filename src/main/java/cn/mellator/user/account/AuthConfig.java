/*
 * Holds one authentication configuration in final fields, filled once from a mutable
 * AuthConfigBuilder. Callers chain the builder's setters and addScope, then call build; the
 * constructor copies each value out through the builder's static getters. Values never set keep
 * the builder defaults: enabled true, type -1, the two default channel codes, and null for the
 * key, secret, ad config and scopes.
 */
package cn.mellator.user.account;

import com.quamedex.bases.ad.AdManager;

import java.util.LinkedList;
import java.util.List;

public class AuthConfig {

    public final AuthConfigBuilder builder;


    public final AdManager adConfig;
    /**
     * Not a copy but the builder's own list, so scopes added to the builder after build also
     * appear here; it is null when addScope was never called.
     */
    public final List<String> scopes;

    public AdManager getAdConfig() {
        return adConfig;
    }

    public AuthConfigBuilder getBuilder() {
        return builder;
    }

    public String getAppKey() {
        return appKey;
    }

    public List<String> getScopes() {
        return scopes;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getOverseasChannelCode() {
        return overseasChannelCode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public final String appKey;
    public final String channelCode;
    public final String appSecret;
    public final String overseasChannelCode;

    public int getType() {
        return type;
    }

    public final int type;
    public final boolean enabled;

    /**
     * Returns the same flag as isEnabled.
     */
    public boolean isActive() {
        return enabled;
    }

    /**
     * Copies each builder field once, so later setter calls on the builder do not change this
     * object, except through the shared scopes list.
     */
    public AuthConfig(AuthConfigBuilder builder) {
        this.builder = builder;
        appKey = AuthConfigBuilder.getAppKey(builder);
        appSecret = AuthConfigBuilder.getAppSecret(builder);
        enabled = AuthConfigBuilder.isEnabled(builder);
        channelCode = AuthConfigBuilder.getChannelCode(builder);
        overseasChannelCode = AuthConfigBuilder.getOverseasChannelCode(builder);
        adConfig = AuthConfigBuilder.getAdConfig(builder);
        scopes = AuthConfigBuilder.getScopes(builder);
        type = AuthConfigBuilder.getType(builder);
    }

    /**
     * Setters and addScope return this so calls can be chained before build.
     */
    public static class AuthConfigBuilder {
        public String appKey;
        public AdManager adConfig;
        public boolean enabled = true;
        public String channelCode = "ZHTX001";
        public String overseasChannelCode = "OVZHTX001";
        public int type = -1;

        /**
         * Raw LinkedList created lazily by addScope; it stays null until the first scope is added.
         */
        public LinkedList scopes;
        public String appSecret;

        public static String getAppKey(AuthConfigBuilder builder) {
            return builder.appKey;
        }

        public static String getAppSecret(AuthConfigBuilder builder) {
            return builder.appSecret;
        }

        public static boolean isEnabled(AuthConfigBuilder builder) {
            return builder.enabled;
        }

        public static String getChannelCode(AuthConfigBuilder builder) {
            return builder.channelCode;
        }

        public static String getOverseasChannelCode(AuthConfigBuilder builder) {
            return builder.overseasChannelCode;
        }

        public static AdManager getAdConfig(AuthConfigBuilder builder) {
            return builder.adConfig;
        }

        public static List getScopes(AuthConfigBuilder builder) {
            return builder.scopes;
        }

        public static int getType(AuthConfigBuilder builder) {
            return builder.type;
        }

        /**
         * Can be called more than once; every result shares this builder's scopes list.
         */
        public AuthConfig build() {
            return new AuthConfig(this);
        }

        /**
         * Duplicates are kept, since the list is appended to without a membership check.
         */
        public AuthConfigBuilder addScope(String scope) {
            if (scopes == null) {
                scopes = new LinkedList();
            }
            scopes.add(scope);
            return this;
        }

        public AuthConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public AuthConfigBuilder setAdConfig(AdManager adKey) {
            this.adConfig = adKey;
            return this;
        }

        public AuthConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AuthConfigBuilder setChannelCode(String channelCode) {
            this.channelCode = channelCode;
            return this;
        }

        public AuthConfigBuilder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public AuthConfigBuilder setOverseasChannelCode(String overseasChannelCode) {
            this.overseasChannelCode = overseasChannelCode;
            return this;
        }

        public AuthConfigBuilder setType(int type) {
            this.type = type;
            return this;
        }
    }
}
