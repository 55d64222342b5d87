package cn.mellator.libs.tpms.api

import com.livefront.sealedenum.SealedEnum

/**
 * WheelPosition 的密封枚举实现：名称、序号与实例之间互相转换
 */
@Suppress("ObjectPropertyName")
object VehicleTireLocSealedEnum : SealedEnum<WheelPosition> {
    /**
     * Name prefixes follow the vehicle type rather than the class. AxlePosition maps to
     * "Motorcycle2Wheeler", InsideOutsidePosition to "ORV6Wheeler" and SixWheelPosition to
     * "Van6Wheeler". LeftFrontWheel and RightFrontWheel also drop the "Wheel" suffix. The four car
     * names are the same strings CarTireLocSealedEnum uses, so a stored car name parses in either
     * object.
     */
    override fun nameOf(obj: WheelPosition): String {
        return when (obj) {
            is WheelPosition.AxlePosition.Front -> "VehicleTireLoc_Motorcycle2Wheeler_Front"
            is WheelPosition.AxlePosition.Rear -> "VehicleTireLoc_Motorcycle2Wheeler_Rear"
            is WheelPosition.FourWheelPosition.LeftFront -> "VehicleTireLoc_Car4Wheeler_LeftFront"
            is WheelPosition.FourWheelPosition.LeftRear -> "VehicleTireLoc_Car4Wheeler_LeftRear"
            is WheelPosition.FourWheelPosition.RightFront -> "VehicleTireLoc_Car4Wheeler_RightFront"
            is WheelPosition.FourWheelPosition.RightRear -> "VehicleTireLoc_Car4Wheeler_RightRear"
            is WheelPosition.InsideOutsidePosition.LeftFrontWheel -> "VehicleTireLoc_ORV6Wheeler_LeftFront"
            is WheelPosition.InsideOutsidePosition.LeftRearInside -> "VehicleTireLoc_ORV6Wheeler_LeftRearInside"
            is WheelPosition.InsideOutsidePosition.LeftRearOutside -> "VehicleTireLoc_ORV6Wheeler_LeftRearOutside"
            is WheelPosition.InsideOutsidePosition.RightFrontWheel -> "VehicleTireLoc_ORV6Wheeler_RightFront"
            is WheelPosition.InsideOutsidePosition.RightRearInside -> "VehicleTireLoc_ORV6Wheeler_RightRearInside"
            is WheelPosition.InsideOutsidePosition.RightRearOutside -> "VehicleTireLoc_ORV6Wheeler_RightRearOutside"
            is WheelPosition.SixWheelPosition.SixLeftFront -> "VehicleTireLoc_Van6Wheeler_LeftFront"
            is WheelPosition.SixWheelPosition.SixLeftRear -> "VehicleTireLoc_Van6Wheeler_LeftRear"
            is WheelPosition.SixWheelPosition.SixRightFront -> "VehicleTireLoc_Van6Wheeler_RightFront"
            is WheelPosition.SixWheelPosition.SixRightRear -> "VehicleTireLoc_Van6Wheeler_RightRear"
            is WheelPosition.SixWheelPosition.SixLeftMiddle -> "VehicleTireLoc_Van6Wheeler_LeftMiddle"
            is WheelPosition.SixWheelPosition.SixRightMiddle -> "VehicleTireLoc_Van6Wheeler_RightMiddle"
        }
    }

    /**
     * Ordinals run across all groups in the order of values, so they differ from
     * CarTireLocSealedEnum. LeftFront is 2 here and 0 there, so the car ordinal plus 2 gives this
     * one. Never mix ordinals from the two objects. Inserting a position shifts every later
     * ordinal and breaks any stored number.
     */
    override fun ordinalOf(obj: WheelPosition): Int {
        return when (obj) {
            is WheelPosition.AxlePosition.Front -> 0
            is WheelPosition.AxlePosition.Rear -> 1
            is WheelPosition.FourWheelPosition.LeftFront -> 2
            is WheelPosition.FourWheelPosition.LeftRear -> 3
            is WheelPosition.FourWheelPosition.RightFront -> 4
            is WheelPosition.FourWheelPosition.RightRear -> 5
            is WheelPosition.InsideOutsidePosition.LeftFrontWheel -> 6
            is WheelPosition.InsideOutsidePosition.LeftRearInside -> 7
            is WheelPosition.InsideOutsidePosition.LeftRearOutside -> 8
            is WheelPosition.InsideOutsidePosition.RightFrontWheel -> 9
            is WheelPosition.InsideOutsidePosition.RightRearInside -> 10
            is WheelPosition.InsideOutsidePosition.RightRearOutside -> 11
            is WheelPosition.SixWheelPosition.SixLeftFront -> 12
            is WheelPosition.SixWheelPosition.SixLeftRear -> 13
            is WheelPosition.SixWheelPosition.SixRightFront -> 14
            is WheelPosition.SixWheelPosition.SixRightRear -> 15
            is WheelPosition.SixWheelPosition.SixLeftMiddle -> 16
            is WheelPosition.SixWheelPosition.SixRightMiddle -> 17
        }
    }

    /**
     * The list order must match ordinalOf, so values[i] has ordinal i. For example, values[16] is
     * SixLeftMiddle, which comes after SixRightRear rather than next to the other left positions.
     * With PUBLICATION the block may run more than once on concurrent first access, and only one
     * result is published.
     */
    override val values: List<WheelPosition> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            WheelPosition.AxlePosition.Front.instance,
            WheelPosition.AxlePosition.Rear.instance,
            WheelPosition.FourWheelPosition.LeftFront.instance,
            WheelPosition.FourWheelPosition.LeftRear.instance,
            WheelPosition.FourWheelPosition.RightFront.instance,
            WheelPosition.FourWheelPosition.RightRear.instance,
            WheelPosition.InsideOutsidePosition.LeftFrontWheel.instance,
            WheelPosition.InsideOutsidePosition.LeftRearInside.instance,
            WheelPosition.InsideOutsidePosition.LeftRearOutside.instance,
            WheelPosition.InsideOutsidePosition.RightFrontWheel.instance,
            WheelPosition.InsideOutsidePosition.RightRearInside.instance,
            WheelPosition.InsideOutsidePosition.RightRearOutside.instance,
            WheelPosition.SixWheelPosition.SixLeftFront.instance,
            WheelPosition.SixWheelPosition.SixLeftRear.instance,
            WheelPosition.SixWheelPosition.SixRightFront.instance,
            WheelPosition.SixWheelPosition.SixRightRear.instance,
            WheelPosition.SixWheelPosition.SixLeftMiddle.instance,
            WheelPosition.SixWheelPosition.SixRightMiddle.instance
        )
    }

    /**
     * Only the exact, case-sensitive names from nameOf are accepted. Anything else, including an
     * empty string, throws IllegalArgumentException. Each key must stay equal to its nameOf
     * string, or a saved name will no longer round-trip.
     */
    override fun valueOf(name: String): WheelPosition {
        return when (name) {
            "VehicleTireLoc_Motorcycle2Wheeler_Front" -> WheelPosition.AxlePosition.Front.instance
            "VehicleTireLoc_Motorcycle2Wheeler_Rear" -> WheelPosition.AxlePosition.Rear.instance
            "VehicleTireLoc_Car4Wheeler_LeftFront" -> WheelPosition.FourWheelPosition.LeftFront.instance
            "VehicleTireLoc_Car4Wheeler_LeftRear" -> WheelPosition.FourWheelPosition.LeftRear.instance
            "VehicleTireLoc_Car4Wheeler_RightFront" -> WheelPosition.FourWheelPosition.RightFront.instance
            "VehicleTireLoc_Car4Wheeler_RightRear" -> WheelPosition.FourWheelPosition.RightRear.instance
            "VehicleTireLoc_ORV6Wheeler_LeftFront" -> WheelPosition.InsideOutsidePosition.LeftFrontWheel.instance
            "VehicleTireLoc_ORV6Wheeler_LeftRearInside" -> WheelPosition.InsideOutsidePosition.LeftRearInside.instance
            "VehicleTireLoc_ORV6Wheeler_LeftRearOutside" -> WheelPosition.InsideOutsidePosition.LeftRearOutside.instance
            "VehicleTireLoc_ORV6Wheeler_RightFront" -> WheelPosition.InsideOutsidePosition.RightFrontWheel.instance
            "VehicleTireLoc_ORV6Wheeler_RightRearInside" -> WheelPosition.InsideOutsidePosition.RightRearInside.instance
            "VehicleTireLoc_ORV6Wheeler_RightRearOutside" -> WheelPosition.InsideOutsidePosition.RightRearOutside.instance
            "VehicleTireLoc_Van6Wheeler_LeftFront" -> WheelPosition.SixWheelPosition.SixLeftFront.instance
            "VehicleTireLoc_Van6Wheeler_LeftRear" -> WheelPosition.SixWheelPosition.SixLeftRear.instance
            "VehicleTireLoc_Van6Wheeler_RightFront" -> WheelPosition.SixWheelPosition.SixRightFront.instance
            "VehicleTireLoc_Van6Wheeler_RightRear" -> WheelPosition.SixWheelPosition.SixRightRear.instance
            "VehicleTireLoc_Van6Wheeler_LeftMiddle" -> WheelPosition.SixWheelPosition.SixLeftMiddle.instance
            "VehicleTireLoc_Van6Wheeler_RightMiddle" -> WheelPosition.SixWheelPosition.SixRightMiddle.instance

            else -> throw IllegalArgumentException("No sealed enum constant $name")
        }
    }
}
