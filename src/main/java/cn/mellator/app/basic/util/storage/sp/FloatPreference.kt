/*
 * Float counterpart: the delegated property reads key from store(), falling back to defaultValue,
 * and each assignment saves through an asynchronous apply.
 */
package cn.mellator.app.basic.util.storage.sp

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FloatPreference(
    private val key: String,
    private val defaultValue: Float
) : ReadWriteProperty<Any?, Float> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): Float =
        store().getFloat(key, defaultValue)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
        store().edit().putFloat(key, value).apply()
    }
}
