/*
 * Lists each source of tire pressure data as a singleton with a string name, an integer id and
 * four feature flags, so callers can check what a source allows before offering it.
 */
package cn.mellator.libs.tpms.api

/**
 * 数据来源
 */
sealed class DataSource(
    val typeName: String,
    val typeId: Int,
    @get:JvmName("supportsTireExchange") val supportsTireExchange: Boolean,
    @get:JvmName("supportsTireMatch") val supportsTireMatch: Boolean,
    @get:JvmName("supportsBatteryVoltage") val supportsBatteryVoltage: Boolean,
    @get:JvmName("supportsTireNumberSetting") val supportsTireNumberSetting: Boolean,
) {

    /**
     * Both USB sources differ only in name and id: they allow tire exchange, tire match and
     * battery voltage but not tire number setting.
     */
    data object PeripheralUsb1 : DataSource("peripheral", PERIPHERAL_USB1_ID, true, true, true, false)

    data object PeripheralUsb2 : DataSource("peripheral_usb_2", PERIPHERAL_USB2_ID, true, true, true, false)

    /**
     * Bluetooth is the only source with all four flags set.
     */
    data object Bluetooth : DataSource("bluetooth", BLUETOOTH_ID, true, true, true, true)

    data object OriginalVehicleTwCmCpy : DataSource("original_vehicle", ORIGINAL_VEHICLE_ID, false, true, false, true)

    data object OriginalVehicleTwAidl : DataSource(
        "original_vehicle_tw_aidl",
        ORIGINAL_VEHICLE_TW_AIDL_ID,
        false,
        false,
        false,
        false,
    )

    data object Unknown : DataSource("unknown", UNKNOWN_ID, false, false, false, false)

    companion object {
        const val UNKNOWN_ID = -1

        const val PERIPHERAL_USB1_ID = 1

        const val PERIPHERAL_USB2_ID = 2

        const val ORIGINAL_VEHICLE_ID = 3

        const val ORIGINAL_VEHICLE_TW_AIDL_ID = 4

        const val BLUETOOTH_ID = 5

        @Suppress("UNUSED")
        @JvmStatic
        fun fromTypeName(type: String): DataSource? {
            // Names must match exactly, case included; no match gives null.
            return allValues.find { it.typeName == type }
        }
    }
}

/** The object itself: each data object is its only instance. */
val <T : DataSource> T.instance: T get() = this
