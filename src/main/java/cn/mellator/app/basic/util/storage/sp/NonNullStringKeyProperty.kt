/*
 * Delegate for one fixed string key that never yields null to callers.
 */
package cn.mellator.app.basic.util.storage.sp

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class NonNullStringKeyProperty(
    private val key: String,
    private val defValue: String
) : ReadWriteProperty<Any?, String> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): String {
        // getString is typed String?, so a null result is replaced by defValue to satisfy the
        // non-null property type.
        return store().getString(key, defValue) ?: defValue
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        store().edit()
            .putString(key, value)
            .apply()
    }
}
