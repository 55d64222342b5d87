/*
 * Static helpers converting between epoch milliseconds, date strings and weekday numbers with
 * SimpleDateFormat and Calendar in the default time zone; each call builds its own formatter, and
 * parse failures become fallback values instead of exceptions.
 */
package cn.mellator.user.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * The result is always yyyyMMdd whatever the input pattern. The lenient calendar carries
     * overflow, so day 30 plus 3 in a 31-day month becomes day 2 of the next. Unparseable input
     * comes back unchanged.
     */
    public static String addDaysToDate(String dateString, String pattern, int n) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Calendar c =  Calendar.getInstance();
        try {
            c.setTime(sdf.parse(dateString));
            c.set(Calendar.DATE, c.get(Calendar.DATE) + n);
            SimpleDateFormat dft = new SimpleDateFormat("yyyyMMdd");
            return dft.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }


    public static String formatDate(long timeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(timeMillis));
    }

    public static String formatDateWithPattern(long timeMillis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(timeMillis));
    }

    public static String getDayOfWeek(long timeMillis) {
        Date date = new Date(timeMillis);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayOfWeekIndex = cal.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1, so this maps Monday to "1" through Saturday to "6" and
        // Sunday to "7".
        return dayOfWeekIndex == 1 ? "7" : (dayOfWeekIndex - 1) + "";
    }

    public static Long parseDateTime(String dateTime) {
        // Expects eight date digits followed directly by HH:mm:ss with no separator; any failure
        // yields -1.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH:mm:ss");
        try {
            return sdf.parse(dateTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1L;
    }
}
