/*
 * Delegate bound to one fixed int key; every read and write goes through the shared store()
 * instance.
 */
package cn.mellator.app.basic.util.storage.sp

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class IntKeyProperty(
    private val key: String,
    private val defValue: Int
) : ReadWriteProperty<Any?, Int> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Int {
        return store().getInt(key, defValue)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
        // apply() returns at once and writes in the background, with no success result.
        store().edit()
            .putInt(key, value)
            .apply()
    }
}
