/*
 * Converts raw response bytes and headers into a T for a given request and class.
 */
package com.quamedex.bases.net.request;

import java.util.Map;

/**
 * 响应数据解析器接口
 *
 * @param <T> 解析结果类型
 */
public interface ResponseParser<T> {
    T parse(Request2 request,byte[] body, Map<String, String> headers, Class<?> clazz);
}
