/*
 * Implements SealedEnum for WheelPosition.SixWheelPosition, giving the six wheel positions a fixed
 * order, string names and lookup by name. The list, nameOf, ordinalOf and valueOf each enumerate
 * the same six objects, so a new position needs all four updated.
 */
package cn.mellator.libs.tpms.api

import com.livefront.sealedenum.SealedEnum

object TireLocationEnum : SealedEnum<WheelPosition.SixWheelPosition> {
    /**
     * This order is what values returns and must match ordinalOf: left front, left rear, right
     * front, right rear, then the two middle positions.
     */
    private val allValues by lazy(LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            WheelPosition.SixWheelPosition.LeftFront,
            WheelPosition.SixWheelPosition.LeftRear,
            WheelPosition.SixWheelPosition.RightFront,
            WheelPosition.SixWheelPosition.RightRear,
            WheelPosition.SixWheelPosition.LeftMiddle,
            WheelPosition.SixWheelPosition.RightMiddle
        )
    }

    override val values: kotlin.collections.List<WheelPosition.SixWheelPosition>
        get() = allValues

    /**
     * Every name carries the VehicleTireLoc_Van6Wheeler_ prefix, e.g. LeftMiddle becomes
     * "VehicleTireLoc_Van6Wheeler_LeftMiddle".
     */
    override fun nameOf(obj: WheelPosition.SixWheelPosition): kotlin.String {
        return when (obj) {
            is WheelPosition.SixWheelPosition.LeftFront -> "VehicleTireLoc_Van6Wheeler_LeftFront"
            is WheelPosition.SixWheelPosition.LeftRear -> "VehicleTireLoc_Van6Wheeler_LeftRear"
            is WheelPosition.SixWheelPosition.RightFront -> "VehicleTireLoc_Van6Wheeler_RightFront"
            is WheelPosition.SixWheelPosition.RightRear -> "VehicleTireLoc_Van6Wheeler_RightRear"
            is WheelPosition.SixWheelPosition.LeftMiddle -> "VehicleTireLoc_Van6Wheeler_LeftMiddle"
            is WheelPosition.SixWheelPosition.RightMiddle -> "VehicleTireLoc_Van6Wheeler_RightMiddle"
        }
    }

    /**
     * The middle positions come last: LeftMiddle is 4 and RightMiddle is 5, after the rear wheels
     * at 1 and 3.
     */
    override fun ordinalOf(obj: WheelPosition.SixWheelPosition): Int {
        return when (obj) {
            is WheelPosition.SixWheelPosition.LeftFront -> 0
            is WheelPosition.SixWheelPosition.LeftRear -> 1
            is WheelPosition.SixWheelPosition.RightFront -> 2
            is WheelPosition.SixWheelPosition.RightRear -> 3
            is WheelPosition.SixWheelPosition.LeftMiddle -> 4
            is WheelPosition.SixWheelPosition.RightMiddle -> 5
        }
    }

    /**
     * RightMiddle is listed before LeftMiddle here, unlike in the list, but matching is by exact
     * string, so the order has no effect; any other name throws IllegalArgumentException.
     */
    override fun valueOf(name: kotlin.String): WheelPosition.SixWheelPosition {
        return when (name) {
            "VehicleTireLoc_Van6Wheeler_LeftFront" -> WheelPosition.SixWheelPosition.LeftFront
            "VehicleTireLoc_Van6Wheeler_LeftRear" -> WheelPosition.SixWheelPosition.LeftRear
            "VehicleTireLoc_Van6Wheeler_RightFront" -> WheelPosition.SixWheelPosition.RightFront
            "VehicleTireLoc_Van6Wheeler_RightRear" -> WheelPosition.SixWheelPosition.RightRear
            "VehicleTireLoc_Van6Wheeler_RightMiddle" -> WheelPosition.SixWheelPosition.RightMiddle
            "VehicleTireLoc_Van6Wheeler_LeftMiddle" -> WheelPosition.SixWheelPosition.LeftMiddle
            else -> throw IllegalArgumentException("No sealed enum constant ${name}")
        }
    }
}
