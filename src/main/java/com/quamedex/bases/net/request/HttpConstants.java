/*
 * Holds shared string constants for HTTP methods, charset, header names, JSON keys and result
 * codes, grouped into nested holder classes.
 */
package com.quamedex.bases.net.request;

/**
 * HTTP相关常量
 */
public class HttpConstants {
    // HTTP方法
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";

    // 字符编码
    public static final String CHARSET_UTF8 = "UTF-8";

    // HTTP头常量
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";

    // JSON键常量
    public static class JsonKeys {
        public static final String KEY_CODE = "code";
        public static final String KEY_DATA = "data";

        /**
         * These three header names sit with the JSON keys, not with the HEADER_ constants of the
         * outer class.
         */
        public static final String HEADER_DAF = "D-A-F";
        public static final String HEADER_DSF = "D-S-F";
        public static final String HEADER_DTSF = "D-TS-F";
    }

    // 状态码常量
    public static class StatusCodes {
        /**
         * Success and error codes are strings, not numbers, so they match only exact text: "0"
         * equals SUCCESS_CODE but "00" does not.
         */
        public static final String SUCCESS_CODE = "0";
    }

    // 错误码常量
    public static class ErrorCodes {
        public static final String ERROR_CODE = "20001";
    }

    // 默认值常量
    public static final String DEFAULT_VALUE = "0";
}
