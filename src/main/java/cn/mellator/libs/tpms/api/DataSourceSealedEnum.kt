/*
 * Converts the six DataSource subtypes to fixed string names and to ordinals 0 to 5, and back
 * again. nameOf and valueOf are exact inverses. values lists the instances in ordinalOf order, so
 * values[i] has ordinal i.
 */
package cn.mellator.libs.tpms.api

import com.livefront.sealedenum.SealedEnum

/**
 * DataSource 的密封枚举实现：名称、序号与实例之间互相转换
 */
@Suppress("ObjectPropertyName")
object DataSourceSealedEnum : SealedEnum<DataSource> {
    override fun nameOf(obj: DataSource): String {
        // The names do not always keep the class names' casing. PeripheralUsb1 becomes
        // "DataSource_PeripheralUSB1", and OriginalVehicleTwAidl ends in "AIDL".
        return when (obj) {
            is DataSource.Unknown -> "DataSource_Unknown"
            is DataSource.PeripheralUsb1 -> "DataSource_PeripheralUSB1"
            is DataSource.PeripheralUsb2 -> "DataSource_PeripheralUSB2"
            is DataSource.OriginalVehicleTwCmCpy -> "DataSource_OriginalVehicleTwCmCPY"
            is DataSource.OriginalVehicleTwAidl -> "DataSource_OriginalVehicleTwAIDL"
            is DataSource.Bluetooth -> "DataSource_Bluetooth"
        }
    }

    override fun ordinalOf(obj: DataSource): Int {
        // Unknown takes ordinal 0. Inserting a branch anywhere but the end shifts every later
        // ordinal, which changes what a stored ordinal decodes to.
        return when (obj) {
            is DataSource.Unknown -> 0
            is DataSource.PeripheralUsb1 -> 1
            is DataSource.PeripheralUsb2 -> 2
            is DataSource.OriginalVehicleTwCmCpy -> 3
            is DataSource.OriginalVehicleTwAidl -> 4
            is DataSource.Bluetooth -> 5
        }
    }

    /**
     * Each entry sits at the index equal to its ordinal, so adding a subtype here must match the
     * position given in ordinalOf.
     */
    override val values: List<DataSource> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            DataSource.Unknown.instance,
            DataSource.PeripheralUsb1.instance,
            DataSource.PeripheralUsb2.instance,
            DataSource.OriginalVehicleTwCmCpy.instance,
            DataSource.OriginalVehicleTwAidl.instance,
            DataSource.Bluetooth.instance
        )
    }

    override fun valueOf(name: String): DataSource {
        // The match is exact and case-sensitive, so "DataSource_PeripheralUsb1", written with
        // class-style casing, throws IllegalArgumentException. Only strings returned by nameOf are
        // accepted.
        return when (name) {
            "DataSource_Unknown" -> DataSource.Unknown.instance
            "DataSource_PeripheralUSB1" -> DataSource.PeripheralUsb1.instance
            "DataSource_PeripheralUSB2" -> DataSource.PeripheralUsb2.instance
            "DataSource_OriginalVehicleTwCmCPY" -> DataSource.OriginalVehicleTwCmCpy.instance
            "DataSource_OriginalVehicleTwAIDL" -> DataSource.OriginalVehicleTwAidl.instance
            "DataSource_Bluetooth" -> DataSource.Bluetooth.instance

            else -> throw IllegalArgumentException("No sealed enum constant $name")
        }
    }
}
