/*
 * Delegate for SpProvider properties: each access resolves a key, then passes the receiver, stored
 * class, key and default or new value to the SpAccessor.
 */
package cn.mellator.app.basic.util.storage.sp

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

//Kotlin 委托属性
class StoredProperty<V>(
    private val value: V, private val type: Class<*>,
    private val accessor: SpAccessor<V>,
    private val keyProvider: (() -> String)? = null
) : ReadWriteProperty<SpProvider, V> {
    override fun getValue(thisRef: SpProvider, property: KProperty<*>): V {
        //没有 keyProvider 时使用属性名作为 key
        val key = keyProvider?.invoke() ?: property.name
        return accessor.get(thisRef, type, key, value)
    }

    override fun setValue(thisRef: SpProvider, property: KProperty<*>, value: V) {
        // keyProvider is invoked on every access, so a key that changes moves later reads and
        // writes to a different entry.
        val key = keyProvider?.invoke() ?: property.name
        accessor.set(thisRef, type, key, value)
    }
}
