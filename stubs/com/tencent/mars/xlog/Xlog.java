// Stand-in for Tencent Mars xlog (com.tencent.mars:mars-xlog, not served): a plain-text file appender in place of the native one.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes lines at or above the opened level to {@code <logDir>/<namePrefix>_<yyyyMMdd>.xlog}
 * (plain text, no compression or encryption); the async mode flushes on {@link #appenderFlush},
 * the sync mode after every line. With the console open, lines also go to logcat.
 */
public class Xlog implements Log.LogImp {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final char[] LEVEL_NAMES = {'V', 'D', 'I', 'W', 'E'};
    private static final int[] LOGCAT_PRIORITIES = {android.util.Log.VERBOSE, android.util.Log.DEBUG,
            android.util.Log.INFO, android.util.Log.WARN, android.util.Log.ERROR};

    private int level = LEVEL_VERBOSE;
    private int mode = AppednerModeAsync;
    private volatile boolean consoleOpen;
    private Writer writer;

    @Override
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        this.level = level;
        this.mode = mode;
        closeWriter();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File dir = new File(logDir);
        try {
            if (dir.isDirectory() || dir.mkdirs()) {
                writer = new FileWriter(new File(dir, namePrefix + "_" + day + ".xlog"), true);
            }
        } catch (IOException e) {
            android.util.Log.e("Xlog", "appenderOpen failed: " + dir, e);
        }
    }

    @Override
    public void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    @Override
    public synchronized void log(int level, String tag, String msg) {
        if (level < this.level || level > LEVEL_ERROR) {
            return;
        }
        if (consoleOpen) {
            android.util.Log.println(LOGCAT_PRIORITIES[level], tag, msg);
        }
        if (writer == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try {
            writer.write("[" + LEVEL_NAMES[level] + "][" + time + "][" + tag + "] " + msg + "\n");
            if (mode == AppednerModeSync) {
                writer.flush();
            }
        } catch (IOException e) {
            android.util.Log.e("Xlog", "write failed", e);
        }
    }

    @Override
    public synchronized void appenderFlush(boolean sync) {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            android.util.Log.e("Xlog", "flush failed", e);
        }
    }

    private void closeWriter() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException ignored) {
        }
        writer = null;
    }
}
