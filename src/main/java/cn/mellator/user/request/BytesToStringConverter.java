package cn.mellator.user.request;

import com.quamedex.bases.net.request.HttpHeaderUtils;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * The default parser: the body as text in the charset the headers name (UTF-8 if none).
 */
public class BytesToStringConverter implements ResponseParser<String> {
    @Override
    public String decode(HttpRequest request, byte[] rawData, Map<String, String> headers, Class<?> bean) {
        if (rawData == null) {
            return null;
        }
        return new String(rawData, Charset.forName(HttpHeaderUtils.parseCharset(headers, "UTF-8")));
    }
}
