/*
 * Keeps an Int in KVStoreDelegate with an in-memory copy. The first read loads the stored value or
 * the default, later reads use the copy, and writes update both.
 */
package cn.mellator.app.basic.util

import cn.mellator.app.basic.util.storage.sp.KVStoreDelegate
import com.livefront.sealedenum.SealedEnum

/**
 * 保存在 SP 中并带内存缓存的 Int 值
 */
class SpInt(private val spKey: String, private val defaultValue: Int) {
    private var cachedValue: Int? = null
    var value: Int
        get() {
        cachedValue?.let { return it }
        val value = KVStoreDelegate.getInt(spKey, defaultValue)
        cachedValue = value
        return value
    }

        set(value) {
        cachedValue = value
        KVStoreDelegate.set(spKey, value)
    }

    class Builder{
        fun create(spKey: String, defaultValue: Int): SpInt = SpInt(spKey, defaultValue)
        /**
         * Folds the capacities of supported flags with bitwise or into the default, so supported
         * masks 1 and 4 give 5.
         */
        inline fun <reified F : FeatureSupport> fromFlags(spKey: String, flags: SealedEnum<F>): SpInt= create(spKey, flags.values.fold(0) { acc, f -> if (f.isSupported) acc or f.capacity else acc })
    }
}
