/*
 * Wraps an android.tw.john.TWUtil instance and forwards each TwUtil operation to it. Any Throwable
 * is caught and logged instead of propagating. A failed call returns null from getHandler,
 * Int.MIN_VALUE from open and write, and nothing from void operations.
 */
package com.quamedex.bases.system.topway

import android.os.Handler
import android.tw.john.TWUtil
import com.quamedex.bases.utils.LogUtils

class TwUtilImpl : TwUtil {
    /**
     * Created in either constructor and never replaced, so all calls go to this single instance.
     */
    private val twUtil: TWUtil

    constructor() {
        this.twUtil = TWUtil()
    }

    /**
     * openType is passed unchanged to the TWUtil constructor.
     */
    constructor(openType: Int) {
        this.twUtil = TWUtil(openType)
    }

    // 执行 TWUtil 调用，出错时记录日志并返回默认值
    private fun <T> execute(defVal: T, l: (TWUtil) -> T): T {
        // Catching Throwable rather than Exception means Errors such as UnsatisfiedLinkError are
        // also logged and swallowed instead of reaching the caller.
        try {
            return l.invoke(twUtil)
        } catch (e: Throwable) {
            LogUtils.error("TwUtil", e, "exec occ err.")
        }
        // Reached only after a caught failure, because a successful call returns from inside the
        // try.
        return defVal
    }

    private fun executeVoid(l: (TWUtil) -> Unit) {
        try {
            l.invoke(twUtil)
        } catch (e: Throwable) {
            LogUtils.error("TwUtil", e, "exec occ err.")
        }
    }

    private fun executeInt(l: (TWUtil) -> Int): Int {
        // For example, if write(5) throws, the caller gets -2147483648. This matches what the
        // TwUtil default returns when write is not overridden.
        return execute(Int.Companion.MIN_VALUE, l)
    }

    override fun addHandler(tag: String, handler: Handler) {
        executeVoid { it.addHandler(tag, handler) }
    }

    override fun close() {
        executeVoid { obj -> obj.close() }
    }

    override fun getHandler(tag: String?): Handler? {
        // Passing null makes T a Handler?, so a failure returns null, the same as the interface
        // default.
        return execute(null) { it.getHandler(tag) }
    }

    override fun open(ids: ShortArray?): Int {
        // Passing Int.MIN_VALUE explicitly gives the same result as executeInt.
        return execute(Int.Companion.MIN_VALUE) { it.open(ids) }
    }

    override fun open(ids: ShortArray?, flag: Int): Int {
        return execute(Int.Companion.MIN_VALUE) { it.open(ids, flag) }
    }

    override fun pollEventFromNative(what: Int, arg1: Int, arg2: Int, obj3: Any?, obj4: Any?) {
        executeVoid { it.pollEventFromNative(what, arg1, arg2, obj3, obj4) }
    }

    override fun removeHandler(tag: String) {
        executeVoid { it.removeHandler(tag) }
    }

    override fun sendHandler(tag: String?, what: Int, arg1: Int, arg2: Int, obj: Any?) {
        // No sendHandler overload returns a status, so a failure in any of them is visible only in
        // the log.
        executeVoid { twUtil -> twUtil.sendHandler(tag, what, arg1, arg2, obj) }
    }

    override fun start() {
        executeVoid { it.start() }
    }

    override fun stop() {
        executeVoid { it.stop() }
    }

    override fun write(what: Int): Int {
        return executeInt { twUtil -> twUtil.write(what) }
    }

    override fun write(what: Int, arg1: Int): Int {
        return executeInt { it.write(what, arg1) }
    }

    override fun sendHandler(tag: String?, what: Int) {
        executeVoid { twUtil -> twUtil.sendHandler(tag, what) }
    }

    override fun write(what: Int, arg1: Int, arg2: Int): Int {
        return executeInt { it.write(what, arg1, arg2) }
    }

    override fun sendHandler(tag: String?, what: Int, arg1: Int) {
        executeVoid { twUtil -> twUtil.sendHandler(tag, what, arg1) }
    }

    override fun write(what: Int, arg1: Int, arg2: Int, obj: Any?): Int {
        return executeInt { it.write(what, arg1, arg2, obj) }
    }

    override fun sendHandler(tag: String?, what: Int, arg1: Int, arg2: Int) {
        executeVoid { twUtil -> twUtil.sendHandler(tag, what, arg1, arg2) }
    }

    override fun write(what: Int, arg1: Int, arg2: Int, obj3: Any?, obj4: Any?): Int {
        return executeInt { it.write(what, arg1, arg2, obj3, obj4) }
    }
}
