/*
 * Turns a response body and headers into the request's result type.
 */
package cn.mellator.user.request;

import java.util.Map;

public interface ResponseParser<T> {

    T decode(HttpRequest request, byte[] rawData, Map<String, String> headers, Class<?> bean);

}
