/*
 * Delegate for one fixed key holding a nullable string, defaulting to defValue, which may itself
 * be null.
 */
package cn.mellator.app.basic.util.storage.sp

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StringKeyProperty(
    private val key: String,
    private val defValue: String?
) : ReadWriteProperty<Any?, String?> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): String? {
        return store().getString(key, defValue)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
        // A null value is passed straight to putString and written with apply().
        store().edit()
            .putString(key, value)
            .apply()
    }
}
