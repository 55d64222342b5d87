/*
 * Declares TWUtil-style operations with defaults that do nothing. Void calls are no-ops,
 * getHandler returns null, and open and write return Int.MIN_VALUE. An implementation overrides
 * only the operations it supports.
 */
package com.quamedex.bases.system.topway

import android.os.Handler

interface TwUtil {
    fun addHandler(tag: String, handler: Handler) {}
    fun close() {}
    fun getHandler(tag: String?): Handler? {
        return null
    }

    fun open(ids: ShortArray?): Int {
        // Int.MIN_VALUE is the same sentinel that TwUtilImpl returns when the underlying call
        // throws. A caller therefore sees the same value whether an operation is unsupported or
        // has failed.
        return Int.Companion.MIN_VALUE
    }

    fun open(ids: ShortArray?, flag: Int): Int {
        return Int.Companion.MIN_VALUE
    }

    fun pollEventFromNative(what: Int, arg1: Int, arg2: Int, obj3: Any?, obj4: Any?) {}
    fun removeHandler(tag: String) {}
    fun sendHandler(tag: String?, what: Int) {}
    fun sendHandler(tag: String?, what: Int, arg1: Int) {}
    fun sendHandler(tag: String?, what: Int, arg1: Int, arg2: Int) {}
    fun sendHandler(tag: String?, what: Int, arg1: Int, arg2: Int, obj: Any?) {}
    fun start() {}
    fun stop() {}
    fun write(what: Int): Int {
        return Int.Companion.MIN_VALUE
    }

    fun write(what: Int, arg1: Int): Int {
        return Int.Companion.MIN_VALUE
    }

    fun write(what: Int, arg1: Int, arg2: Int): Int {
        return Int.Companion.MIN_VALUE
    }

    fun write(what: Int, arg1: Int, arg2: Int, obj: Any?): Int {
        return Int.Companion.MIN_VALUE
    }

    fun write(what: Int, arg1: Int, arg2: Int, obj3: Any?, obj4: Any?): Int {
        return Int.Companion.MIN_VALUE
    }
}
