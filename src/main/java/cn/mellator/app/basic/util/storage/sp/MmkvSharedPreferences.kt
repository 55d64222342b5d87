/*
 * Adapts an MMKV instance to both KVStore and SharedPreferences by forwarding each call to the
 * matching MMKV method, so code written against either interface can use MMKV storage. Parcelable
 * values go through MMKV's encode and decodeParcelable, and flush maps to sync.
 */
package cn.mellator.app.basic.util.storage.sp

import android.content.SharedPreferences
import android.os.Parcelable
import com.tencent.mmkv.MMKV

class MmkvSharedPreferences(private val mmkv: MMKV) : KVStore, SharedPreferences {

    /**
     * Fixed label; PrefsDelegates logs it when the store is first created.
     */
    override val name: String = "mmkv"


    override fun contains(key: String?): Boolean {
        return mmkv.contains(key)
    }

    override fun edit(): SharedPreferences.Editor {
        // Editors come from MMKV itself, so apply() and commit() on them are handled by MMKV.
        return mmkv.edit()
    }

    override fun getAll(): MutableMap<String, *> {
        return mmkv.all
    }


    override fun putParcelable(key: String, parcelable: Parcelable?) {
        mmkv.encode(key, parcelable)
    }

    override fun <T : Parcelable> getParcelable(key: String, type: Class<T>, def: T): T {
        // When decodeParcelable returns null, def is returned instead, so callers always get a
        // non-null T.
        return mmkv.decodeParcelable(key, type) ?: def
    }

    override fun flush() {
        mmkv.sync()
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return mmkv.getBoolean(key, defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return mmkv.getFloat(key, defValue)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return mmkv.getInt(key, defValue)
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return mmkv.getLong(key, defValue)
    }

    override fun getString(key: String?, defValue: String?)
        = mmkv.getString(key, defValue)

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return mmkv.getStringSet(key, defValues)
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        mmkv.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        mmkv.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
