/*
 * Reads and writes android.os.SystemProperties through reflection behind indexing operators;
 * failures are logged, and reads fall back to the given default.
 */
package com.quamedex.bases.system

import com.quamedex.bases.utils.DFLog
import java.lang.reflect.Method
import kotlin.jvm.JvmStatic

object SystemProperties {

    @JvmStatic
    operator fun get(key: String): String? {
        return get(key,null)
    }

    @JvmStatic
    operator fun get(key: String, def: String?) : String?{
        try {
            // A missing Method, a null result or a non-String result all yield def through the
            // safe call and cast.
            return this.getMethod?.invoke(null,key) as? String? ?: def
        }catch (e: Exception){
            DFLog.e("SysProp",e, "get property failed! k=$key")
        }

        return def
    }

    @JvmStatic
    operator fun set(key: String, value: String?){
        try {
            // When setMethod is null, the write is skipped and nothing is logged.
            this.setMethod?.invoke(null,key,value)
        }catch (e: Exception){
            DFLog.e("SysProp",e, "set property failed! k=$key, v=$value")
        }
    }

    // Hidden android.os.SystemProperties accessors, resolved via reflection on first use
    private val getMethod : Method? by lazy {
        try {
            Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
        } catch (e: Exception) {
            // Null here makes every get return its default instead of throwing.
            null
        }
    }
    private val setMethod : Method? by lazy {
        try {
            Class.forName("android.os.SystemProperties").getMethod("set", String::class.java, String::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
