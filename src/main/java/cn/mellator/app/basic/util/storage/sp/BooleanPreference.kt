/*
 * Property delegate that reads a Boolean under key from store(), returning defaultValue when
 * absent, and writes each assignment back with an asynchronous apply.
 */
package cn.mellator.app.basic.util.storage.sp

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BooleanPreference(
    private val key: String,
    private val defaultValue: Boolean
) : ReadWriteProperty<Any?, Boolean> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
        store().getBoolean(key, defaultValue)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        store().edit().putBoolean(key, value).apply()
    }
}
