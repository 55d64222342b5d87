/*
 * Property delegate that keeps a Boolean setting as a flag, keyed by an Int, in the owner's
 * basicUtil. Reads check that flag; writes update it first and then call the overridable onChanged
 * hook.
 */
package com.quamedex.tpms.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

open class BoolSettingDelegate(private val key: Int) : ReadWriteProperty<UtilProvider, Boolean> {
    override fun getValue(thisRef: UtilProvider, property: KProperty<*>): Boolean {
        return thisRef.basicUtil.hasFlags(key)
    }

    override fun setValue(thisRef: UtilProvider, property: KProperty<*>, value: Boolean) {
        thisRef.basicUtil.updateFlags(key, value)
        onChanged(key, value)
    }

    /**
     * Called after the value has been stored.
     */
    open fun onChanged(key: Int, value: Boolean) {}
}
