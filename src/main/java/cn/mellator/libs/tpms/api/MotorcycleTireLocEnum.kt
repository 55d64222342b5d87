/*
 * Converts the two axle positions, Front and Rear, to names with the
 * VehicleTireLoc_Motorcycle2Wheeler_ prefix and to ordinals 0 and 1, and back. The when
 * expressions have no else branch, so a new AxlePosition subtype will not compile until each
 * mapping gets a branch.
 */
package cn.mellator.libs.tpms.api

import com.livefront.sealedenum.SealedEnum

/**
 *
 * 摩托车轮位置定义
 *
 */
object MotorcycleTireLocEnum : SealedEnum<WheelPosition.AxlePosition> {

    /**
     * The list order is the ordinal order, so values[ordinalOf(x)] == x for both positions.
     */
    override val values: List<WheelPosition.AxlePosition> by lazy(mode = LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            WheelPosition.AxlePosition.Front,
            WheelPosition.AxlePosition.Rear
        )
    }

    override fun nameOf(obj: WheelPosition.AxlePosition): String {
        return when (obj) {
            is WheelPosition.AxlePosition.Front -> "VehicleTireLoc_Motorcycle2Wheeler_Front"
            is WheelPosition.AxlePosition.Rear -> "VehicleTireLoc_Motorcycle2Wheeler_Rear"
        }
    }

    override fun ordinalOf(obj: WheelPosition.AxlePosition): Int {
        return when (obj) {
            is WheelPosition.AxlePosition.Front -> 0
            is WheelPosition.AxlePosition.Rear -> 1
        }
    }

    /**
     * This is the inverse of nameOf. For example, "VehicleTireLoc_Motorcycle2Wheeler_Rear" gives
     * Rear, and any other string throws IllegalArgumentException.
     */
    override fun valueOf(name: String): WheelPosition.AxlePosition {
        return when (name) {
            "VehicleTireLoc_Motorcycle2Wheeler_Front" -> WheelPosition.AxlePosition.Front
            "VehicleTireLoc_Motorcycle2Wheeler_Rear" -> WheelPosition.AxlePosition.Rear
            else -> throw IllegalArgumentException("No sealed enum constant $name")
        }
    }
}
