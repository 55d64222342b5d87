/*
 * Formats and parses GMT header dates and pulls the charset parameter out of a Content-Type
 * header, falling back to a caller-given default.
 */
package com.quamedex.bases.net.request;

import com.quamedex.bases.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HttpHeaderUtils {
    private static final String DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz";
    private static final String DEFAULT_CHARSET = "ISO-8859-1";

    static String formatDate(long time) {
        return createDateFormat().format(new Date(time));
    }

    /**
     * Built fresh per call so no SimpleDateFormat, which holds mutable state, is shared across
     * threads; US locale and GMT fix the day and month names.
     */
    private static SimpleDateFormat createDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat;
    }

    public static String getCharset(Map<String, String> headers) {
        return parseCharset(headers, DEFAULT_CHARSET);
    }

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get(HttpConstants.HEADER_CONTENT_TYPE);
        if (contentType != null) {
            String[] params = contentType.split(";");
            // Index 0, the media type, is skipped: "application/json; charset=UTF-8" gives "
            // charset=UTF-8", which is trimmed and split to yield "UTF-8". The key match is
            // case-sensitive.
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }

        return defaultCharset;
    }

    public static long parseDate(String dateStr) {
        try {
            return createDateFormat().parse(dateStr).getTime();
        } catch (ParseException e) {
            LogUtils.error("Unable to parse dateStr: %s, falling back to 0", dateStr);

            // Unparseable dates map to 0 rather than throwing.
            return 0L;
        }
    }
}
