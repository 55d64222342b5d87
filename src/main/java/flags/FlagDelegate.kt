/*
 * Exposes one bit mask from flagOwner.flagBits as a Boolean property backed by a
 * MutableFlagHolder's flagSet.
 */
package flags

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FlagDelegate(private val flagOwner: FlagOwner) :
    ReadWriteProperty<MutableFlagHolder, Boolean> {
    override fun getValue(thisRef: MutableFlagHolder, property: KProperty<*>): Boolean {
        return isFlagSet(thisRef, property)
    }

    override fun setValue(thisRef: MutableFlagHolder, property: KProperty<*>, value: Boolean) {
        setFlag(thisRef, property, value)
    }

    private fun isFlagSet(thisRef: MutableFlagHolder, property: KProperty<*>): Boolean {
        // The flag reads true only when every mask bit is already set. For example, mask 0b0110
        // with flagSet 0b0100 gives 0b0110, which differs from flagSet, so the result is false.
        val flagSet = flagOwner.flagBits or thisRef.flagSet
        return flagSet == thisRef.flagSet
    }

    private fun setFlag(thisRef: MutableFlagHolder, property: KProperty<*>, value: Boolean) {
        thisRef.flagSet = if (value) {
            thisRef.flagSet or flagOwner.flagBits
        } else {
            // Clearing ANDs with the inverted mask, so bits outside the mask keep their values.
            thisRef.flagSet and flagOwner.flagBits.inv()
        }
    }
}
