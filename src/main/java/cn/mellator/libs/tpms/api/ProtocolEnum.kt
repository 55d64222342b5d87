/*
 * Implements SealedEnum for Protocol, giving it enum-like values, names, ordinals and lookup by
 * name. The value list, nameOf, ordinalOf and valueOf each spell out the same nine objects in the
 * same order. Adding a Protocol object therefore means editing all four. The compiler flags a
 * missing branch only in the exhaustive when of nameOf and ordinalOf, not in the list or in
 * valueOf.
 */
package cn.mellator.libs.tpms.api

import com.livefront.sealedenum.SealedEnum

object ProtocolEnum : SealedEnum<Protocol> {
    /**
     * The list is built once, on first access; in PUBLICATION mode, threads that race may each
     * build one, but every reader gets the first one stored.
     */
    private val allValues by lazy(LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            Protocol.Unknown,
            Protocol.Serial,
            Protocol.UsbBCS,
            Protocol.UsbHW,
            Protocol.UsbBCS2,
            Protocol.OrgVehicleTwCPY,
            Protocol.OrgVehicleTwAidl,
            Protocol.BleBCS,
            Protocol.BleTC
        )
    }

    override val values: kotlin.collections.List<Protocol>
        get() = allValues

    override fun nameOf(obj: Protocol): kotlin.String {
        return when (obj) {
            is Protocol.Unknown -> "Protocol_Unknown"
            is Protocol.Serial -> "Protocol_Serial"
            is Protocol.UsbBCS -> "Protocol_UsbBCS"
            is Protocol.UsbHW -> "Protocol_UsbHW"
            is Protocol.UsbBCS2 -> "Protocol_UsbBCS2"
            is Protocol.OrgVehicleTwCPY -> "Protocol_OrgVehicleTwCPY"
            is Protocol.OrgVehicleTwAidl -> "Protocol_OrgVehicleTwAidl"
            is Protocol.BleBCS -> "Protocol_BleBCS"
            is Protocol.BleTC -> "Protocol_BleTC"
        }
    }

    /**
     * The ordinal is the object's index in values, e.g. UsbBCS2 is 4. It has no tie to
     * Protocol.code, which is 201 for UsbBCS2.
     */
    override fun ordinalOf(obj: Protocol): Int {
        return when (obj) {
            is Protocol.Unknown -> 0
            is Protocol.Serial -> 1
            is Protocol.UsbBCS -> 2
            is Protocol.UsbHW -> 3
            is Protocol.UsbBCS2 -> 4
            is Protocol.OrgVehicleTwCPY -> 5
            is Protocol.OrgVehicleTwAidl -> 6
            is Protocol.BleBCS -> 7
            is Protocol.BleTC -> 8
        }
    }

    /**
     * Expects the prefixed names from nameOf, e.g. "Protocol_BleTC", not Protocol.name "BLE TC";
     * any other string throws IllegalArgumentException.
     */
    override fun valueOf(name: kotlin.String): Protocol {
        return when (name) {
            "Protocol_Unknown" -> Protocol.Unknown
            "Protocol_Serial" -> Protocol.Serial
            "Protocol_UsbBCS" -> Protocol.UsbBCS
            "Protocol_UsbHW" -> Protocol.UsbHW
            "Protocol_UsbBCS2" -> Protocol.UsbBCS2
            "Protocol_OrgVehicleTwCPY" -> Protocol.OrgVehicleTwCPY
            "Protocol_OrgVehicleTwAidl" -> Protocol.OrgVehicleTwAidl
            "Protocol_BleBCS" -> Protocol.BleBCS
            "Protocol_BleTC" -> Protocol.BleTC
            else -> throw IllegalArgumentException("No sealed enum constant ${name}")
        }
    }
}
