/*
 * Converts the six inside/outside wheel positions to prefixed names and ordinals, and back. The
 * positions are a front wheel plus inner and outer rear wheels on each side. nameOf, ordinalOf and
 * valueOf are separate hand-written tables, so the same position must be added to all three and to
 * the values list. The when expressions in nameOf and ordinalOf have no else branch, so a missing
 * case fails to compile. A missing valueOf entry only surfaces at run time, as a throw.
 */
package cn.mellator.libs.tpms.api

import com.livefront.sealedenum.SealedEnum

object OrvTireLocEnum:
    SealedEnum<WheelPosition.InsideOutsidePosition> {

    /**
     * The index in this list is the ordinal. LeftFront is 0, LeftRearInside 1, LeftRearOutside 2,
     * RightFront 3, RightRearInside 4 and RightRearOutside 5. Reordering the list also requires
     * changing ordinalOf.
     */
    override val values: List<WheelPosition.InsideOutsidePosition> by lazy(mode = LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            WheelPosition.InsideOutsidePosition.LeftFront,
            WheelPosition.InsideOutsidePosition.LeftRearInside,
            WheelPosition.InsideOutsidePosition.LeftRearOutside,
            WheelPosition.InsideOutsidePosition.RightFront,
            WheelPosition.InsideOutsidePosition.RightRearInside,
            WheelPosition.InsideOutsidePosition.RightRearOutside
        )
    }

    /**
     * Names are the object names after a type prefix, e.g. LeftFront becomes
     * "VehicleTireLoc_ORV6Wheeler_LeftFront". valueOf must use the same strings.
     */
    override fun nameOf(obj: WheelPosition.InsideOutsidePosition): String {
        return when (obj) {
            is WheelPosition.InsideOutsidePosition.LeftFront -> "VehicleTireLoc_ORV6Wheeler_LeftFront"
            is WheelPosition.InsideOutsidePosition.LeftRearInside -> "VehicleTireLoc_ORV6Wheeler_LeftRearInside"
            is WheelPosition.InsideOutsidePosition.LeftRearOutside -> "VehicleTireLoc_ORV6Wheeler_LeftRearOutside"
            is WheelPosition.InsideOutsidePosition.RightFront -> "VehicleTireLoc_ORV6Wheeler_RightFront"
            is WheelPosition.InsideOutsidePosition.RightRearInside -> "VehicleTireLoc_ORV6Wheeler_RightRearInside"
            is WheelPosition.InsideOutsidePosition.RightRearOutside -> "VehicleTireLoc_ORV6Wheeler_RightRearOutside"
        }
    }

    /**
     * Hard-coded to match the values list. For example, RightRearInside gives 4, and values[4] is
     * RightRearInside.
     */
    override fun ordinalOf(obj: WheelPosition.InsideOutsidePosition): Int {
        return when (obj) {
            is WheelPosition.InsideOutsidePosition.LeftFront -> 0
            is WheelPosition.InsideOutsidePosition.LeftRearInside -> 1
            is WheelPosition.InsideOutsidePosition.LeftRearOutside -> 2
            is WheelPosition.InsideOutsidePosition.RightFront -> 3
            is WheelPosition.InsideOutsidePosition.RightRearInside -> 4
            is WheelPosition.InsideOutsidePosition.RightRearOutside -> 5
        }
    }

    /**
     * The branch order differs from the list order, but that has no effect because each string
     * matches exactly one branch. Matching is case-sensitive, so a lower-cased name throws
     * IllegalArgumentException.
     */
    override fun valueOf(name: String): WheelPosition.InsideOutsidePosition {
        return when (name) {
            "VehicleTireLoc_ORV6Wheeler_RightFront" -> WheelPosition.InsideOutsidePosition.RightFront
            "VehicleTireLoc_ORV6Wheeler_RightRearOutside" -> WheelPosition.InsideOutsidePosition.RightRearOutside
            "VehicleTireLoc_ORV6Wheeler_LeftRearOutside" -> WheelPosition.InsideOutsidePosition.LeftRearOutside
            "VehicleTireLoc_ORV6Wheeler_RightRearInside" -> WheelPosition.InsideOutsidePosition.RightRearInside
            "VehicleTireLoc_ORV6Wheeler_LeftFront" -> WheelPosition.InsideOutsidePosition.LeftFront
            "VehicleTireLoc_ORV6Wheeler_LeftRearInside" -> WheelPosition.InsideOutsidePosition.LeftRearInside
            else -> throw IllegalArgumentException("No sealed enum constant $name")
        }
    }
}
