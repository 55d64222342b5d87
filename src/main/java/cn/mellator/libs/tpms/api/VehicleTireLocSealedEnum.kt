/*
 * Converts every WheelPosition subtype to a fixed string name and an ordinal, and back again. That
 * covers eighteen subtypes across the AxlePosition, FourWheelPosition, InsideOutsidePosition and
 * SixWheelPosition groups. nameOf and valueOf must stay exact inverses, and values must list
 * instances in ordinalOf order, so values[ordinalOf(p)] is p's instance. CarTireLocSealedEnum
 * numbers only the four car positions, 0 to 3. This object numbers all groups in one sequence from
 * 0 to 17.
 */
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
     * "Van6Wheeler". The four car
     * names are the same strings CarTireLocSealedEnum uses, so a stored car name parses in either
     * object.
     */
    override fun nameOf(obj: WheelPosition): String {
        // The when has no else branch, so adding a WheelPosition subtype stops compilation here
        // and in ordinalOf until it gets a branch. values and valueOf have no such check. A
        // subtype left out of them is missing from the list, and valueOf throws for its name.
        return when (obj) {
            is WheelPosition.AxlePosition.Front -> "VehicleTireLoc_Motorcycle2Wheeler_Front"
            is WheelPosition.AxlePosition.Rear -> "VehicleTireLoc_Motorcycle2Wheeler_Rear"
            is WheelPosition.FourWheelPosition.LeftFront -> "VehicleTireLoc_Car4Wheeler_LeftFront"
            is WheelPosition.FourWheelPosition.LeftRear -> "VehicleTireLoc_Car4Wheeler_LeftRear"
            is WheelPosition.FourWheelPosition.RightFront -> "VehicleTireLoc_Car4Wheeler_RightFront"
            is WheelPosition.FourWheelPosition.RightRear -> "VehicleTireLoc_Car4Wheeler_RightRear"
            is WheelPosition.InsideOutsidePosition.LeftFront -> "VehicleTireLoc_ORV6Wheeler_LeftFront"
            is WheelPosition.InsideOutsidePosition.LeftRearInside -> "VehicleTireLoc_ORV6Wheeler_LeftRearInside"
            is WheelPosition.InsideOutsidePosition.LeftRearOutside -> "VehicleTireLoc_ORV6Wheeler_LeftRearOutside"
            is WheelPosition.InsideOutsidePosition.RightFront -> "VehicleTireLoc_ORV6Wheeler_RightFront"
            is WheelPosition.InsideOutsidePosition.RightRearInside -> "VehicleTireLoc_ORV6Wheeler_RightRearInside"
            is WheelPosition.InsideOutsidePosition.RightRearOutside -> "VehicleTireLoc_ORV6Wheeler_RightRearOutside"
            is WheelPosition.SixWheelPosition.LeftFront -> "VehicleTireLoc_Van6Wheeler_LeftFront"
            is WheelPosition.SixWheelPosition.LeftRear -> "VehicleTireLoc_Van6Wheeler_LeftRear"
            is WheelPosition.SixWheelPosition.RightFront -> "VehicleTireLoc_Van6Wheeler_RightFront"
            is WheelPosition.SixWheelPosition.RightRear -> "VehicleTireLoc_Van6Wheeler_RightRear"
            is WheelPosition.SixWheelPosition.LeftMiddle -> "VehicleTireLoc_Van6Wheeler_LeftMiddle"
            is WheelPosition.SixWheelPosition.RightMiddle -> "VehicleTireLoc_Van6Wheeler_RightMiddle"
        }
    }

    /**
     * Ordinals run in blocks by group: AxlePosition 0 to 1, FourWheelPosition 2 to 5,
     * InsideOutsidePosition 6 to 11, SixWheelPosition 12 to 17. A car position therefore gets a
     * different number here than from toOrdinal, which uses CarTireLocSealedEnum: LeftRear is 3
     * here and 1 there. Inserting a subtype anywhere but the end shifts every later ordinal, so
     * ordinals stored earlier would decode to other positions.
     */
    override fun ordinalOf(obj: WheelPosition): Int {
        return when (obj) {
            is WheelPosition.AxlePosition.Front -> 0
            is WheelPosition.AxlePosition.Rear -> 1
            is WheelPosition.FourWheelPosition.LeftFront -> 2
            is WheelPosition.FourWheelPosition.LeftRear -> 3
            is WheelPosition.FourWheelPosition.RightFront -> 4
            is WheelPosition.FourWheelPosition.RightRear -> 5
            is WheelPosition.InsideOutsidePosition.LeftFront -> 6
            is WheelPosition.InsideOutsidePosition.LeftRearInside -> 7
            is WheelPosition.InsideOutsidePosition.LeftRearOutside -> 8
            is WheelPosition.InsideOutsidePosition.RightFront -> 9
            is WheelPosition.InsideOutsidePosition.RightRearInside -> 10
            is WheelPosition.InsideOutsidePosition.RightRearOutside -> 11
            is WheelPosition.SixWheelPosition.LeftFront -> 12
            is WheelPosition.SixWheelPosition.LeftRear -> 13
            is WheelPosition.SixWheelPosition.RightFront -> 14
            is WheelPosition.SixWheelPosition.RightRear -> 15
            is WheelPosition.SixWheelPosition.LeftMiddle -> 16
            is WheelPosition.SixWheelPosition.RightMiddle -> 17
        }
    }

    /**
     * The list order must match ordinalOf, so values[i] has ordinal i. For example, values[16] is
     * LeftMiddle, which comes after the six-wheel RightRear rather than next to the other left positions.
     * With PUBLICATION the block may run more than once on concurrent first access, and only one
     * result is published.
     */
    override val values: List<WheelPosition> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // Each entry is the subtype's instance property, not a constructor call. There are
        // eighteen entries, one per ordinalOf branch. A missing or extra entry would shift the
        // index of every later position.
        listOf(
            WheelPosition.AxlePosition.Front.instance,
            WheelPosition.AxlePosition.Rear.instance,
            WheelPosition.FourWheelPosition.LeftFront.instance,
            WheelPosition.FourWheelPosition.LeftRear.instance,
            WheelPosition.FourWheelPosition.RightFront.instance,
            WheelPosition.FourWheelPosition.RightRear.instance,
            WheelPosition.InsideOutsidePosition.LeftFront.instance,
            WheelPosition.InsideOutsidePosition.LeftRearInside.instance,
            WheelPosition.InsideOutsidePosition.LeftRearOutside.instance,
            WheelPosition.InsideOutsidePosition.RightFront.instance,
            WheelPosition.InsideOutsidePosition.RightRearInside.instance,
            WheelPosition.InsideOutsidePosition.RightRearOutside.instance,
            WheelPosition.SixWheelPosition.LeftFront.instance,
            WheelPosition.SixWheelPosition.LeftRear.instance,
            WheelPosition.SixWheelPosition.RightFront.instance,
            WheelPosition.SixWheelPosition.RightRear.instance,
            WheelPosition.SixWheelPosition.LeftMiddle.instance,
            WheelPosition.SixWheelPosition.RightMiddle.instance
        )
    }

    /**
     * Each string here must be character for character the one nameOf returns for the same
     * subtype. For example, "VehicleTireLoc_Van6Wheeler_LeftMiddle" yields
     * SixWheelPosition.LeftMiddle's instance, whose ordinal is 16. The car names give
     * FourWheelPosition instances, just as CarTireLocSealedEnum.valueOf does.
     */
    override fun valueOf(name: String): WheelPosition {
        // Matching is plain string equality with case and no trimming. A name with other casing or
        // with surrounding spaces falls to else and throws IllegalArgumentException, and the
        // message includes the input.
        return when (name) {
            "VehicleTireLoc_Motorcycle2Wheeler_Front" -> WheelPosition.AxlePosition.Front.instance
            "VehicleTireLoc_Motorcycle2Wheeler_Rear" -> WheelPosition.AxlePosition.Rear.instance
            "VehicleTireLoc_Car4Wheeler_LeftFront" -> WheelPosition.FourWheelPosition.LeftFront.instance
            "VehicleTireLoc_Car4Wheeler_LeftRear" -> WheelPosition.FourWheelPosition.LeftRear.instance
            "VehicleTireLoc_Car4Wheeler_RightFront" -> WheelPosition.FourWheelPosition.RightFront.instance
            "VehicleTireLoc_Car4Wheeler_RightRear" -> WheelPosition.FourWheelPosition.RightRear.instance
            "VehicleTireLoc_ORV6Wheeler_LeftFront" -> WheelPosition.InsideOutsidePosition.LeftFront.instance
            "VehicleTireLoc_ORV6Wheeler_LeftRearInside" -> WheelPosition.InsideOutsidePosition.LeftRearInside.instance
            "VehicleTireLoc_ORV6Wheeler_LeftRearOutside" -> WheelPosition.InsideOutsidePosition.LeftRearOutside.instance
            "VehicleTireLoc_ORV6Wheeler_RightFront" -> WheelPosition.InsideOutsidePosition.RightFront.instance
            "VehicleTireLoc_ORV6Wheeler_RightRearInside" -> WheelPosition.InsideOutsidePosition.RightRearInside.instance
            "VehicleTireLoc_ORV6Wheeler_RightRearOutside" -> WheelPosition.InsideOutsidePosition.RightRearOutside.instance
            "VehicleTireLoc_Van6Wheeler_LeftFront" -> WheelPosition.SixWheelPosition.LeftFront.instance
            "VehicleTireLoc_Van6Wheeler_LeftRear" -> WheelPosition.SixWheelPosition.LeftRear.instance
            "VehicleTireLoc_Van6Wheeler_RightFront" -> WheelPosition.SixWheelPosition.RightFront.instance
            "VehicleTireLoc_Van6Wheeler_RightRear" -> WheelPosition.SixWheelPosition.RightRear.instance
            "VehicleTireLoc_Van6Wheeler_LeftMiddle" -> WheelPosition.SixWheelPosition.LeftMiddle.instance
            "VehicleTireLoc_Van6Wheeler_RightMiddle" -> WheelPosition.SixWheelPosition.RightMiddle.instance

            else -> throw IllegalArgumentException("No sealed enum constant $name")
        }
    }
}
