// Stand-in for Tencent Mars xlog (com.tencent.mars:mars-xlog, not served): the Log front end that LoggerInitializer and MarsXLog call.
package com.tencent.mars.xlog;

import java.util.Locale;

/**
 * Formats each message and hands it to the implementation set by {@link #setLogImp}; nothing is
 * logged before one is set.
 */
public class Log {

    /** Where formatted lines go: an appender (see {@link Xlog}). */
    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays);

        void appenderFlush(boolean sync);

        void setConsoleLogOpen(boolean open);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.setConsoleLogOpen(open);
        }
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderOpen(level, mode, cacheDir, logDir, namePrefix, cacheDays);
        }
    }

    public static void appenderFlush(boolean sync) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.appenderFlush(sync);
        }
    }

    public static void v(String tag, String format, Object... args) {
        log(Xlog.LEVEL_VERBOSE, tag, format, args);
    }

    public static void d(String tag, String format, Object... args) {
        log(Xlog.LEVEL_DEBUG, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        log(Xlog.LEVEL_INFO, tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        log(Xlog.LEVEL_WARNING, tag, format, args);
    }

    public static void e(String tag, String format, Object... args) {
        log(Xlog.LEVEL_ERROR, tag, format, args);
    }

    private static void log(int level, String tag, String format, Object... args) {
        LogImp imp = logImp;
        if (imp != null) {
            String msg = format;
            if (args != null && args.length > 0) {
                try {
                    msg = String.format(Locale.US, format, args);
                } catch (RuntimeException e) {
                    msg = format;
                }
            }
            imp.log(level, tag, msg);
        }
    }
}
