/*
 * Defines the REST path prefix, the overseas and domestic host providers, and the response code
 * strings. Debug providers resolve their host lazily: the first getUrl reads a properties file
 * when BasicApi reports an API dir, looks up a key specific to that provider, and falls back to a
 * built-in URL. The result is then cached for the provider's lifetime. Release providers return
 * fixed constants and do no file lookup.
 */
package com.quamedex.tpms.network.api;

import androidx.annotation.NonNull;

import java.io.FileInputStream;
import java.util.Properties;

public final class ApiEndpoints {
    public static final String API_PATH = "/tirepressure/api";


    public static final class OverseasHosts {

        /**
         * Template for hosts that a file can override: subclasses supply only the property key and
         * the default URL, while getUrl holds the lookup and the caching.
         */
        private static abstract class PropertyUrlProvider implements UrlProvider {
            private String cachedUrl = null;

            @NonNull
            @Override
            public String getUrl() {
                // Null here means "not yet resolved". Once any value is stored, later calls skip
                // the file, so edits to the file are not seen for the life of this provider.
                if (cachedUrl == null) {
                    if (BasicApi.Companion.hasApiDir()) {
                        // 从调试配置文件读取主机地址
                        try (FileInputStream in = new FileInputStream(BasicApi.Companion.getApiDir())) {
                            Properties properties = new Properties();
                            properties.load(in);
                            // Properties.getProperty returns null when the key is absent, which
                            // sends control to the default below.
                            cachedUrl = properties.getProperty(getPropertyKey());
                        } catch (Exception e) {
                            // Any failure opening or parsing the file is printed and swallowed,
                            // leaving cachedUrl null so the default applies.
                            e.printStackTrace();
                        }
                    }

                    // Covers three cases: no API dir, a read error, or a missing key. For example,
                    // a file without OVERSEAS_DEBUG_SERVER_HOST yields DEBUG_HOST.
                    if (cachedUrl == null) {
                        cachedUrl = getDefaultUrl();
                    }
                }

                return cachedUrl;
            }

            protected abstract String getPropertyKey();

            protected abstract String getDefaultUrl();
        }

        /**
         * Debug host that a properties file entry can replace; otherwise it is
         * OverseasDebugUrls.DEBUG_HOST.
         */
        public static final UrlProvider overseasDebugHost = new PropertyUrlProvider() {
            @Override
            protected String getPropertyKey() {
                return "OVERSEAS_DEBUG_SERVER_HOST";
            }

            @NonNull
            @Override
            protected String getDefaultUrl() {
                return OverseasDebugUrls.DEBUG_HOST;
            }
        };

        /**
         * The release host is fixed and never consults the properties file.
         */
        public static final UrlProvider overseasReleaseHost = new UrlProvider() {

            @NonNull
            @Override
            public String getUrl() {
                return OverseasReleaseUrls.RELEASE_REST_HOST;
            }
        };

        /**
         * DEBUG_HOST and DEBUG_LOCAL_HOST hold the same literals as OverseasDebugConfig's fields,
         * but they are separate constants, so keeping them equal means editing both places.
         */
        public static final class OverseasDebugUrls {
            public static final String DEBUG_HOST = "https://overseas.dev.example";
            public static final String DEBUG_LOCAL_HOST = "http://192.168.1.135:8089";
            public static final String TEMP_PRIMARY = "temp";
            public static final String TEMP_SECONDARY = "temp";
        }

        public static final class OverseasReleaseUrls {
            public static final String RELEASE_REST_HOST = "https://restapi.overseas.example";
            public static final String RELEASE_NEXT_HOST = "http://overseas.next.example";
        }
    }

    public static final class DomesticHosts {

        /**
         * Same lookup and caching as the overseas PropertyUrlProvider, keyed per domestic
         * provider. The two classes share no code, so a change to the lookup belongs in both.
         */
        private static abstract class PropertyUrlProvider implements UrlProvider {
            private String cachedUrl = null;

            @NonNull
            @Override
            public String getUrl() {
                if (cachedUrl == null) {
                    if (BasicApi.Companion.hasApiDir()) {
                        // 从调试配置文件读取主机地址
                        try (FileInputStream in = new FileInputStream(BasicApi.Companion.getApiDir())) {
                            Properties properties = new Properties();
                            properties.load(in);
                            cachedUrl = properties.getProperty(getPropertyKey());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (cachedUrl == null) {
                        cachedUrl = getDefaultUrl();
                    }
                }

                return cachedUrl;
            }

            protected abstract String getPropertyKey();

            protected abstract String getDefaultUrl();
        }

        /**
         * Reads DOMESTIC_DEBUG_SERVER_HOST from the same properties file as the overseas debug
         * provider, defaulting to DomesticDebugUrls.DEBUG_HOST.
         */
        public final static UrlProvider domesticDebugHost = new PropertyUrlProvider() {
            @Override
            protected String getPropertyKey() {
                return "DOMESTIC_DEBUG_SERVER_HOST";
            }

            @Override
            protected String getDefaultUrl() {
                return DomesticDebugUrls.DEBUG_HOST;
            }
        };

        /**
         * The release host is fixed and never consults the properties file.
         */
        public static final UrlProvider domesticReleaseHost = new UrlProvider() {

            @NonNull
            @Override
            public String getUrl() {
                return DomesticReleaseUrls.RELEASE_REST_HOST;
            }
        };

        public static final class DomesticDebugUrls {
            public static final String DEBUG_HOST = "https://test.example";
            public static final String DEBUG_LOCAL_HOST = "http://192.168.1.135:8088";
        }

        public static final class DomesticReleaseUrls {
            public static final String RELEASE_REST_HOST = "https://restapi.example";
            public static final String RELEASE_NEXT_HOST = "http://next.example";
        }
    }

    public static final class ResultCodes {
        /** 响应体 code 字段 */
        public static final String CODE_KEY = "code";

        public static final String CODE_OK = "CD000001";
        public static final String CODE_ZERO = "0";
        public static final String CODE_ERR_1009 = "CD001009";
        public static final String CODE_ERR_1005 = "CD001005";
        public static final String CODE_ERR_1006 = "CD001006";
        public static final String CODE_ERR_4028 = "CD004028";
        public static final String CODE_ERR_4027 = "CD004027";
    }
}
