/*
 * Lists the connection protocols as singleton objects, each with a numeric code and a display
 * name; the private constructor limits Protocol to these objects.
 */
package cn.mellator.libs.tpms.api

sealed class Protocol private constructor(
    val code: Int,
    val name: String
) {
    data object Unknown : Protocol(-1, "Unknown")
    data object Serial : Protocol(103, "Serial")

    // USB
    data object UsbBCS : Protocol(101, "USB BCS")
    data object UsbHW : Protocol(102, "USB HW")
    data object UsbBCS2 : Protocol(201, "USB BCS 2")

    // 原车
    data object OrgVehicleTwCPY : Protocol(301, "TW_CPY")
    data object OrgVehicleTwAidl : Protocol(401, "TW_AIDL")

    // BLE
    data object BleBCS : Protocol(501, "BLE BCS")
    data object BleTC : Protocol(502, "BLE TC")

    /**
     * The empty companion is the receiver for the protocolEnum, protocolValues and protocolValueOf
     * extensions.
     */
    companion object
}
