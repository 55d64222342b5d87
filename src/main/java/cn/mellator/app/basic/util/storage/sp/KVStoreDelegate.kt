/*
 * Singleton facade over the store chosen by store(). It forwards every KVStore and
 * SharedPreferences-style call to that store. It also adds shortcuts that pick a typed put or get
 * from a value's runtime type. Writes go through an editor from edit() and finish with apply() for
 * background persistence or commit() for a synchronous result.
 */
package cn.mellator.app.basic.util.storage.sp

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Parcelable

object KVStoreDelegate : KVStore {

    /**
     * Captured once when the object is first used; since store() is lazy, this is the same
     * instance the property delegates use.
     */
    private val delegate:KVStore = store()

    /**
     * Chooses the put method by runtime type: 5 goes to putInt and 5L goes to putLong. A Set is
     * cast to MutableSet<String> without a check, and null or any other type throws
     * IllegalArgumentException.
     */
    private fun putValue(key: String, o1: Any?): SharedPreferences.Editor {
        val edit = edit()
        return when (o1) {
            is String -> edit.putString(key, o1)
            is Boolean -> edit.putBoolean(key, o1)
            is Int -> edit.putInt(key, o1)
            is Float -> edit.putFloat(key, o1)
            is Long -> edit.putLong(key, o1)
            is Set<*> -> {
                @Suppress("UNCHECKED_CAST")
                edit.putStringSet(key, o1 as MutableSet<String>)
            }
            else -> {
                throw IllegalArgumentException("类型错误")
            }
        }
    }


    override fun putParcelable(key: String, parcelable: Parcelable?) {
        delegate.putParcelable(key, parcelable)
    }

    override fun <T : Parcelable> getParcelable(key: String, type: Class<T>, def: T): T {
        return delegate.getParcelable(key, type, def)
    }

    override fun flush() {
        delegate.flush()
    }

    fun set(key: String, o1: Any?) {
        putValue(key, o1).apply()
    }

    /**
     * Lets the caller stage several changes on one editor and persist them all in a single
     * apply().
     */
    fun editApply(block: (SharedPreferences.Editor) -> Unit) {
        val edit = edit()
        block(edit)
        edit.apply()
    }

    fun editApplyAll(block: (SharedPreferences.Editor) -> Unit) {
        val edit = edit()
        block(edit)
        edit.apply()
    }

    /**
     * Empty keys are rejected with false before any editor is created; otherwise the result is
     * commit()'s synchronous success flag.
     */
    fun commitValue(key: String, o1: Any?): Boolean {
        if (key.isEmpty()) {
            return false
        }
        val editor = putValue(key, o1)
        return editor.commit()
    }

    /**
     * Runs block on an editor from edit(), then commits synchronously; the commit result is
     * discarded.
     */
    @SuppressLint("ApplySharedPref")
    fun commitEdit(block: (SharedPreferences.Editor) -> Unit) {
        val edit = edit()
        block(edit)
        edit.commit()
    }

    /**
     * The default's runtime type selects the getter, so getTypedValue("k", 2f) calls getFloat("k",
     * 2f). Only String, Boolean, Int and Float are handled, so a null default or any other type
     * throws.
     */
    fun <T> getTypedValue(key: String, o1: T): T {
        return when (o1) {
            is String -> getString(key, o1)
            is Boolean -> getBoolean(key, o1)
            is Int -> getInt(key, o1)
            is Float -> getFloat(key, o1)
            else -> {
                throw IllegalArgumentException("类型错误")
            }
        } as T
    }

    fun getStringValue(key: String): String? {
        return getString(key, null)
    }

    fun editApplyLast(block: (SharedPreferences.Editor) -> Unit) {
        val edit = edit()
        block(edit)
        edit.apply()
    }

    override fun contains(key: String?): Boolean {
        return delegate.contains(key)
    }

    override fun edit(): SharedPreferences.Editor {
        return delegate.edit()
    }

    override fun getAll(): MutableMap<String, *> {
        return delegate.all
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return delegate.getBoolean(key, defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return delegate.getFloat(key, defValue)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return delegate.getInt(key, defValue)
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return delegate.getLong(key, defValue)
    }

    override val name: String
        get() = delegate.name

    override fun getString(key: String?, defValue: String?): String? {
        return delegate.getString(key, defValue)
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return delegate.getStringSet(key, defValues)
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        delegate.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener)
    }


}
