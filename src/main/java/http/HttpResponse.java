package http;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A response as read from the connection: status, body and headers (headers also as a map, by
 * case-insensitive name, the last value winning).
 */
public class HttpResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final List<HttpHeader> allHeaders;
    public final boolean notModified;
    public final long networkTimeMs;

    public HttpResponse(int statusCode, byte[] data, boolean notModified, long networkTimeMs, List<HttpHeader> allHeaders) {
        this.statusCode = statusCode;
        this.data = data;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.allHeaders = allHeaders;
        this.headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (allHeaders != null) {
            for (HttpHeader header : allHeaders) {
                headers.put(header.getName(), header.getValue());
            }
        }
    }
}
