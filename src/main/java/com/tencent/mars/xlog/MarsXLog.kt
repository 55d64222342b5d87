/*
 * Implements the bases Logger by forwarding each level to Log of this package, which is xlog's,
 * with the same tag, message and arguments. The Throwable variants put the stack trace text after
 * the message and still pass the arguments. flush goes to the appender.
 */
package com.tencent.mars.xlog

import com.quamedex.bases.utils.Logger

/**
 * LogUtils' logger on xlog: each level goes to the matching xlog call, which formats the message
 * with its arguments and writes it through the appender that initDFLog opened.
 */
class MarsXLog : Logger {
    override fun debug(tag: String, msg: String, vararg args: Any?) = Log.d(tag, msg, *args)

    override fun error(tag: String, msg: String, vararg args: Any?) = Log.e(tag, msg, *args)

    override fun info(tag: String, msg: String, vararg args: Any?) = Log.i(tag, msg, *args)

    override fun verbose(tag: String, msg: String, vararg args: Any?) = Log.v(tag, msg, *args)

    override fun warn(tag: String, msg: String, vararg args: Any?) = Log.w(tag, msg, *args)

    override fun debug(tag: String, t: Throwable, msg: String, vararg args: Any?) =
        Log.d(tag, withTrace(msg, t), *args)

    override fun error(tag: String, t: Throwable, msg: String, vararg args: Any?) =
        Log.e(tag, withTrace(msg, t), *args)

    override fun info(tag: String, t: Throwable, msg: String, vararg args: Any?) =
        Log.i(tag, withTrace(msg, t), *args)

    override fun verbose(tag: String, t: Throwable, msg: String, vararg args: Any?) =
        Log.v(tag, withTrace(msg, t), *args)

    override fun warn(tag: String, t: Throwable, msg: String, vararg args: Any?) =
        Log.w(tag, withTrace(msg, t), *args)

    /**
     * Passes the synced flag straight to the appender flush.
     */
    override fun flush(synced: Boolean) = Log.appenderFlush(synced)

    /**
     * Fully qualified because an unqualified Log here means xlog's Log. Two spaces separate the
     * message from the trace.
     */
    private fun withTrace(msg: String, t: Throwable) =
        msg + "  " + android.util.Log.getStackTraceString(t)
}
