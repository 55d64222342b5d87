/*
 * Gives the sealed DeviceType classes enum-like lookup. The values list, ordinals and names all
 * use the same order: TC first, then BCS.
 */
package com.quamedex.tpms.bean

import com.livefront.sealedenum.SealedEnum

object DeviceTypeSealedEnum : SealedEnum<DeviceType> {
    /**
     * PUBLICATION mode may run the initializer on several threads at once, but only the first
     * result is kept.
     */
    override val values: List<DeviceType> by lazy(mode = LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            DeviceType.Bluetooth.TC,
            DeviceType.Bluetooth.BCS
        )
    }

    override fun ordinalOf(obj: DeviceType): Int = when (obj) {
        is DeviceType.Bluetooth.TC -> 0
        is DeviceType.Bluetooth.BCS -> 1
    }

    override fun nameOf(obj: DeviceType): String = when (obj) {
        is DeviceType.Bluetooth.TC -> "DeviceType_Bluetooth_TC"
        is DeviceType.Bluetooth.BCS -> "DeviceType_Bluetooth_BCS"
    }

    /**
     * The lookup needs exact matches to the strings from nameOf, and any other name throws.
     */
    override fun valueOf(name: String): DeviceType = when (name) {
        "DeviceType_Bluetooth_TC" -> DeviceType.Bluetooth.TC
        "DeviceType_Bluetooth_BCS" -> DeviceType.Bluetooth.BCS
        else -> throw IllegalArgumentException("No sealed enum constant $name")
    }
}
