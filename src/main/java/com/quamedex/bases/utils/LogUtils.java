package com.quamedex.bases.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Convenience class for logging. Use the same way as {@link Log}
 */
@SuppressWarnings("ALL")
public class LogUtils {
    /**
     * Always equals Log.VERBOSE, so the verbose-with-throwable check depends on enabled alone.
     */
    private static final int LEVEL_VERBOSE = Log.VERBOSE;
    public static final Object[] EMPTY_ARGS = new Object[]{};
    /**
     * Default tag for the json, xml and jsonObject overloads without a tag, and the fallback of
     * getCallerFileName.
     */
    public static String TAG = "DFLog";

    /**
     * Volatile so a logger swapped by setLogger is seen by all threads.
     */
    private static volatile Logger logger = new LogcatLogger();

    /**
     * used to control whether enable log or not.
     */
    public static boolean enabled = false;

    /**
     * Switches for guards around costly log arguments; the calls inside still obey enabled.
     */
    public static final boolean DEBUG = true;
    public static final boolean debugEnabled = DEBUG;

    public static void setTag(String tag) {
        // Logs through the logger directly, so this message appears even when enabled is false. It
        // is logged under the new tag before TAG changes.
        logger.debug(tag, "Changing log tag to %s", tag);

        TAG = tag;
    }

    /**
     * Send an {@link Log#VERBOSE} log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     * @param args Format arguments passed to string.format().
     */
    public static void verbose(String tag, String msg, Object... args) {
        // Calls are dropped while enabled is false, its default.
        if (enabled) {
            logger.verbose(tag, msg, args);
        }
    }

    /**
     * Send an {@link Log#DEBUG} log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     * @param args Format arguments passed to string.format().
     */
    public static void debug(String tag, String msg, Object... args) {
        if (enabled) {
            logger.debug(tag, msg, args);
        }
    }

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     * @param args Format arguments passed to string.format().
     */
    public static void info(String tag, String msg, Object... args) {
        if (enabled) {
            logger.info(tag, msg, args);
        }
    }

    /**
     * Send an {@link Log#WARN} log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     * @param args Format arguments passed to string.format().
     */
    public static void warn(String tag, String msg, Object... args) {
        if (enabled) {
            logger.warn(tag, msg, args);
        }
    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     *             the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     * @param args Format arguments passed to string.format().
     */
    public static void error(String tag, String msg, Object... args) {
        if (enabled) {
            logger.error(tag, msg, args);
        }
    }

    /**
     * Send an {@link Log#DEBUG} log message. Uses a tag by default
     *
     * @param msg  The message you would like logged.
     * @param args Format arguments passed to string.format().
     *
     */
    @Deprecated
    public static void debug(String msg, Object... args) {
        if (enabled) {
            // The tag is the caller's source file name, found by stack depth.
            logger.debug(getCallerFileName(), msg, args);
        }
    }

    /**
     * Send an {@link Log#ERROR} log message. Uses a tag by default
     *
     * @param msg  The message you would like logged.
     * @param args Format arguments passed to string.format().
     */
    @Deprecated
    public static void error(String msg, Object... args) {
        if (enabled) {
            logger.error(getCallerFileName(), msg, args);
        }
    }

    /**
     * Send a verbose {@link Log#VERBOSE} log message with an exception.
     *
     * @param tag
     * @param t
     * @param msg
     * @param args
     *
     */
    public static void verbose(String tag, Throwable t, String msg, Object... args) {
        if (LEVEL_VERBOSE >= Log.VERBOSE && enabled) {
            logger.verbose(tag, t, msg, args);
        }
    }

    /**
     * Send a debug {@link Log#DEBUG} log message with an exception.
     *
     * @param tag
     * @param t
     * @param msg
     * @param args
     *
     */
    public static void debug(String tag, Throwable t, String msg, Object... args) {
        if (enabled) {
            logger.debug(tag, t, msg, args);
        }
    }

    /**
     * Send a information {@link Log#INFO} log message with an exception.
     *
     * @param tag
     * @param t
     * @param msg
     * @param args
     *
     */
    public static void info(String tag, Throwable t, String msg, Object... args) {
        if (enabled) {
            logger.info(tag, t, msg, args);
        }
    }

    /**
     * Send a warn {@link Log#WARN} log message with an exception.
     *
     * @param tag
     * @param t
     * @param msg
     * @param args
     *
     */
    public static void warn(String tag, Throwable t, String msg, Object... args) {
        if (enabled) {
            logger.warn(tag, t, msg, args);
        }
    }

    /**
     * Send an error {@link Log#ERROR} log message with an exception.
     *
     * @param tag
     * @param t
     * @param msg
     * @param args
     *
     */
    public static void error(String tag, Throwable t, String msg, Object... args) {
        if (enabled) {
            logger.error(tag, t, msg, args);
        }
    }

    public static void d(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        error(tag, msg, args);
    }

    public static void e(String tag, Throwable t, String msg, Object... args) {
        error(tag, t, msg, args);
    }

    public static void debugFormat(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void log(String tag, String msg, Object... args) {
        debug(tag, msg, args);
    }

    public static void logException(String tag, Throwable t, String msg, Object... args) {
        error(tag, t, msg, args);
    }

    public static void logError(String tag, Throwable t, String msg, Object... args) {
        error(tag, t, msg, args);
    }

    /**
     * Tagged with the caller's source file name, like the deprecated debug(msg, args).
     */
    public static void e(String msg, Object... args) {
        if (enabled) {
            logger.error(getCallerFileName(), msg, args);
        }
    }

    public static void log(String msg, Object... args) {
        if (enabled) {
            logger.debug(getCallerFileName(), msg, args);
        }
    }

    public static void print(String msg, Object... args) {
        if (enabled) {
            logger.debug(getCallerFileName(), msg, args);
        }
    }

    public static void printf(String msg, Object... args) {
        if (enabled) {
            logger.debug(getCallerFileName(), msg, args);
        }
    }

    /**
     * Forwarded even when logging is disabled; LogcatLogger does nothing here.
     */
    public static void flush(boolean synced) {
        logger.flush(synced);
    }

    public static void setLogger(Logger logImpl) {
        // Rejects null before it can replace the current logger.
        Preconditions.checkNotNull(logImpl, "logImpl can not be null.");

        LogUtils.logger = logImpl;
    }

    /**
     * Returns the source file of the frame at depth 4, a fixed offset from this method. A stack of
     * four or fewer frames falls back to TAG.
     */
    private static String getCallerFileName() {
        StackTraceElement[] callers = Thread.currentThread().getStackTrace();

        // should not be possible to call as deprecated from outside, but no guarantee
        if (callers.length > 4) {
            return callers[4].getFileName();
        } else {
            return TAG;
        }
    }

    /**
     * <p>Format the given JSON String as a JSON object and logs it into log console at {@link Log#DEBUG} level.</p>
     * <p>If the JSON given is invalid (most likely empty), the validity of the JSON String is logged at {@link Log#ERROR} level</p>
     *
     * @param json    to be formatted and output as a log
     *
     */
    public static void json(String json) {
        json(TAG, json);
    }

    /**
     * <p>Format the given JSON String as a JSON object and logs it into log console at {@link Log#DEBUG} level.</p>
     * <p>If the JSON given is invalid (most likely empty), the validity of the JSON String is logged at {@link Log#ERROR} level</p>
     *
     * @param json to be formatted and output as a log
     *
     */
    public static void json(final String tag, final String json) {

        if (!enabled) {
            return;
        }
        // Null and empty strings are logged at debug level, not as errors.
        if (TextUtils.isEmpty(json)) {
            logger.debug(tag, "Empty/Null json content");
            return;
        }
        // Surrounding whitespace is dropped so the first character decides between object and
        // array.
        String trimmedJSONString = json.trim();
        try {
            // A malformed body throws while parsing and is logged below at error level with the
            // trimmed text.
            if (trimmedJSONString.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(trimmedJSONString);
                jsonObject(tag, jsonObject);
                return;
            }
            if (trimmedJSONString.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(trimmedJSONString);
                jsonArray(tag, jsonArray);
                return;
            }
            // Text that starts with neither a brace nor a bracket is reported like a parse
            // failure.
            logger.error(tag, "Invalid Json : %s", trimmedJSONString);
        } catch (Exception e) {
            logger.error(tag, "Invalid Json : %s", trimmedJSONString);
        }
    }

    /**
     * Format the given JSON Array String as a JSON Array and logs it into log console at {@link Log#DEBUG} level.<br>
     * If the JSON Array given is invalid (most likely empty), the invalidity is logged at {@link Log#ERROR} level
     *
     *
     */
    public static void jsonArray(String tag, final JSONArray jsonArray) {
        if (!enabled) {
            return;
        }
        // Output is indented two spaces per level.
        try {
            String message = jsonArray.toString(2);
            logger.debug(tag, message);
        } catch (Exception e) {
            logger.error(tag, "Invalid Json");
        }
    }

    /**
     * Format the given JSON Object String as a JSON Object and logs it into log console at {@link Log#DEBUG} level.<br>
     * If the JSON Object given is invalid (most likely empty), the invalidity is logged at {@link Log#ERROR} level
     *
     *
     */
    public static void jsonObject(String tag, final JSONObject jsonObject) {
        if (!enabled) {
            return;
        }
        try {
            String message = jsonObject.toString(2);
            // The log tag is the caller's file name, and the given tag becomes the first line of
            // the message.
            logger.debug(getCallerFileName(), "%s \n%s", tag, message);
        } catch (Exception e) {
            logger.error(tag, "Invalid Json");
        }
    }

    /**
     * Format the given JSON Object String as a JSON Object and logs it into log console at {@link Log#DEBUG} level.<br>
     * If the JSON Object given is invalid (most likely empty), the invalidity is logged at {@link Log#ERROR} level
     *
     *
     */
    public static void jsonObject(JSONObject jsonObject) {
        if (enabled) {
            jsonObject(TAG, jsonObject);
        }
    }

    /**
     * Send log message as a xml format with the debug log level {@link Log#DEBUG}
     *
     * @param xml
     *
     */
    public static void xml(String xml) {
        xml(TAG, xml);
    }

    /**
     * <p>Fortmat the given XML String as an XML with indents and output the XML String into the log console with the proper {@code tag}</p>
     * <p>Note :  If the xml given is invalid, then the invalidity will be printed to the log console rather than the xml as it is.</p>
     *
     * @param tag the tag to be used for grouping the logs
     * @param xml a String that is intended to be logged as xml
     *
     */
    public static void xml(final String tag, final String xml) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(xml)) {
            logger.debug(tag, "Empty/Null xml content");
            return;
        }
        try {
            Source xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets a two-space indent through the Apache-namespaced output property.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(xmlInput, xmlOutput);
            // Inserts a line break after the first '>', so the first tag, usually the XML
            // declaration, stands on its own line.
            logger.debug(tag, xmlOutput.getWriter().toString().replaceFirst(">", ">\n"));
        } catch (TransformerException e) {
            // Malformed XML ends here; other runtime exceptions are not caught.
            logger.error(tag, "Invalid xml");
        }
    }
}
