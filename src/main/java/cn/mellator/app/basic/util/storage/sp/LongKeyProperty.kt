/*
 * Delegate bound to one fixed long key; each read and write goes to store(), so it follows
 * whichever backend store() chose.
 */
package cn.mellator.app.basic.util.storage.sp

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LongKeyProperty(
    private val key: String, private val defValue: Long
) : ReadWriteProperty<Any?, Long> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Long {
        return store().getLong(key, defValue)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
        // Asynchronous write via apply(), with no success result.
        store().edit()
            .putLong(key, value)
            .apply()
    }
}
