/*
 * Supplies an SpAccessor per preference value type, each reading from and writing to the
 * SpProvider's store under a given key. Reads fall back to the caller's default, and writes go
 * through edit, which uses a synchronous commit or an asynchronous apply depending on the commit
 * flag. The plain-type accessors are created once and shared by all callers, while parcelableType
 * builds a new accessor on every call, capturing the class used to read the value back.
 */
package cn.mellator.app.basic.util.storage.sp

import android.content.SharedPreferences
import android.os.Parcelable

/**
 * Predefined accessors for common SharedPreferences types.
 */
object SpTypeAccessors : SpTypeAdapters {

    private val stringAccessor: SpAccessor<String> =
        object : SpAccessor<String> {
            // The elvis covers getString's nullable return type so the non-null result type holds.
            override fun get(kvOwner: SpProvider, type: Class<*>, key: String, defaultValue: String): String =
                kvOwner.store.getString(key, defaultValue) ?: defaultValue

            override fun set(kvOwner: SpProvider, type: Class<*>, key: String, value: String, commit: Boolean) {
                edit(kvOwner, commit) { putString(key, value) }
            }
        }

    override fun stringType(): SpAccessor<String> = stringAccessor

    private val nullableStringAccessor: SpAccessor<String?> =
        object : SpAccessor<String?> {
            // The elvis only re-applies the same default, so a null default still yields null for
            // a missing key.
            override fun get(kvOwner: SpProvider, type: Class<*>, key: String, defaultValue: String?): String? =
                kvOwner.store.getString(key, defaultValue) ?: defaultValue

            override fun set(kvOwner: SpProvider, type: Class<*>, key: String, value: String?, commit: Boolean) {
                // Writing null with putString removes the key, so the next get returns the
                // caller's default.
                edit(kvOwner, commit) { putString(key, value) }
            }
        }

    override fun intType(): SpAccessor<String?> = nullableStringAccessor


    private val longAccessor: SpAccessor<Long> =
        object : SpAccessor<Long> {
            override fun get(kvOwner: SpProvider, type: Class<*>, key: String, defaultValue: Long): Long =
                kvOwner.store.getLong(key, defaultValue)

            override fun set(kvOwner: SpProvider, type: Class<*>, key: String, value: Long, commit: Boolean) {
                edit(kvOwner, commit) { putLong(key, value) }
            }
        }

    override fun longType(): SpAccessor<Long> = longAccessor

    private val floatAccessor: SpAccessor<Float> =
        object : SpAccessor<Float> {
            override fun get(kvOwner: SpProvider, type: Class<*>, key: String, defaultValue: Float): Float =
                kvOwner.store.getFloat(key, defaultValue)

            override fun set(kvOwner: SpProvider, type: Class<*>, key: String, value: Float, commit: Boolean) {
                edit(kvOwner, commit) { putFloat(key, value) }
            }
        }

    override fun floatType(): SpAccessor<Float> = floatAccessor

    private val integerAccessor: SpAccessor<Int> =
        object : SpAccessor<Int> {
            // getInt throws ClassCastException if the key holds another type, e.g. a Long written
            // by longAccessor.
            override fun get(kvOwner: SpProvider, type: Class<*>, key: String, defaultValue: Int): Int =
                kvOwner.store.getInt(key, defaultValue)

            override fun set(kvOwner: SpProvider, type: Class<*>, key: String, value: Int, commit: Boolean) {
                edit(kvOwner, commit) { putInt(key, value) }
            }
        }

    override fun integerType(): SpAccessor<Int> = integerAccessor

    private val booleanAccessor: SpAccessor<Boolean> =
        object : SpAccessor<Boolean> {
            override fun get(kvOwner: SpProvider, type: Class<*>, key: String, defaultValue: Boolean): Boolean =
                kvOwner.store.getBoolean(key, defaultValue)

            override fun set(kvOwner: SpProvider, type: Class<*>, key: String, value: Boolean, commit: Boolean) {
                edit(kvOwner, commit) { putBoolean(key, value) }
            }
        }

    override fun booleanType(): SpAccessor<Boolean> = booleanAccessor

    private val stringSetAccessor: SpAccessor<Set<String>?> =
        object : SpAccessor<Set<String>?> {
            // A null default yields null for a missing key; writing a null set removes the key.
            override fun get(kvOwner: SpProvider, type: Class<*>, key: String, values: Set<String>?): Set<String>? =
                kvOwner.store.getStringSet(key, values)

            override fun set(kvOwner: SpProvider, type: Class<*>, key: String, values: Set<String>?, commit: Boolean) {
                edit(kvOwner, commit) { putStringSet(key, values) }
            }
        }

    override fun stringSetType(): SpAccessor<Set<String>?> = stringSetAccessor

    /**
     * Each call returns a new accessor that keeps clazz so get can pass it to the store's
     * getParcelable.
     */
    override fun <V> parcelableType(def: V, clazz: Class<V>): SpAccessor<V> where V : Parcelable =
        object : SpAccessor<V> {
            override fun set(
                kvOwner: SpProvider,
                type: Class<*>,
                key: String,
                value: V,
                commit: Boolean,
            ) {
                // Writes directly through the store's own putParcelable rather than through an
                // editor from edit.
                kvOwner.store.putParcelable(key, value)
            }

            override fun get(
                kvOwner: SpProvider,
                type: Class<*>,
                key: String,
                defaultValue: V,
            ): V =
                kvOwner.store.getParcelable(key, clazz, defaultValue)
        }

    /**
     * Runs block on a new editor, then persists it: commit writes synchronously on the calling
     * thread, and its success flag is dropped here; apply updates memory at once and writes to
     * disk in the background. Because the function is inline, each accessor's block is inlined,
     * with no lambda object created per write.
     */
    private inline fun edit(kvOwner: SpProvider, commit: Boolean, block: SharedPreferences.Editor.() -> Unit) {
        val editor = kvOwner.store.edit()!!
        editor.block()
        if (commit) {
            editor.commit()
        } else {
            editor.apply()
        }
    }
}
