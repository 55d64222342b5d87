package cn.mellator.app.basic.util.storage.sp

import android.content.SharedPreferences
import android.os.Parcelable

/**
 * Extends SharedPreferences, so the standard reads work on it; it adds parcelable values and
 * flush.
 */
interface KVStore : SharedPreferences {

    fun flush()

    fun putParcelable(key: String, value: Parcelable?)

    /**
     * Declared non-null, so the caller must pass a default of the same type.
     */
    fun <T : Parcelable> getParcelable(key: String, clazz: Class<T>, defaultValue: T): T

    val name: String
}
