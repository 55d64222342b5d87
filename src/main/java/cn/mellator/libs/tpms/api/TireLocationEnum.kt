package cn.mellator.libs.tpms.api

import com.livefront.sealedenum.SealedEnum

/**
 * Companion tables for the sealed Van6Wheeler type. The values list, ordinals and names must be
 * edited together, since nothing links them.
 */
object TireLocationEnum : SealedEnum<VehicleTireLoc.Van6Wheeler> {
    /**
     * With PUBLICATION, racing threads may each build the list, but all read the first one stored.
     * The elements are shared objects.
     */
    private val allValues by lazy(LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            VehicleTireLoc.Van6Wheeler.LeftFront,
            VehicleTireLoc.Van6Wheeler.LeftRear,
            VehicleTireLoc.Van6Wheeler.RightFront,
            VehicleTireLoc.Van6Wheeler.RightRear,
            VehicleTireLoc.Van6Wheeler.LeftMiddle,
            VehicleTireLoc.Van6Wheeler.RightMiddle
        )
    }

    override val values: kotlin.collections.List<VehicleTireLoc.Van6Wheeler>
        get() = allValues

    override fun nameOf(obj: VehicleTireLoc.Van6Wheeler): kotlin.String {
        return when (obj) {
            is VehicleTireLoc.Van6Wheeler.LeftFront -> "VehicleTireLoc_Van6Wheeler_LeftFront"
            is VehicleTireLoc.Van6Wheeler.LeftRear -> "VehicleTireLoc_Van6Wheeler_LeftRear"
            is VehicleTireLoc.Van6Wheeler.RightFront -> "VehicleTireLoc_Van6Wheeler_RightFront"
            is VehicleTireLoc.Van6Wheeler.RightRear -> "VehicleTireLoc_Van6Wheeler_RightRear"
            is VehicleTireLoc.Van6Wheeler.LeftMiddle -> "VehicleTireLoc_Van6Wheeler_LeftMiddle"
            is VehicleTireLoc.Van6Wheeler.RightMiddle -> "VehicleTireLoc_Van6Wheeler_RightMiddle"
        }
    }

    override fun ordinalOf(obj: VehicleTireLoc.Van6Wheeler): Int {
        // Each ordinal equals the position in the values list. For example, LeftMiddle is 4, after
        // both rear wheels, not between front and rear.
        return when (obj) {
            is VehicleTireLoc.Van6Wheeler.LeftFront -> 0
            is VehicleTireLoc.Van6Wheeler.LeftRear -> 1
            is VehicleTireLoc.Van6Wheeler.RightFront -> 2
            is VehicleTireLoc.Van6Wheeler.RightRear -> 3
            is VehicleTireLoc.Van6Wheeler.LeftMiddle -> 4
            is VehicleTireLoc.Van6Wheeler.RightMiddle -> 5
        }
    }

    /**
     * Accepts only the exact, case-sensitive strings that nameOf returns. Any other name throws
     * IllegalArgumentException.
     */
    override fun valueOf(name: kotlin.String): VehicleTireLoc.Van6Wheeler {
        return when (name) {
            "VehicleTireLoc_Van6Wheeler_LeftFront" -> VehicleTireLoc.Van6Wheeler.LeftFront
            "VehicleTireLoc_Van6Wheeler_LeftRear" -> VehicleTireLoc.Van6Wheeler.LeftRear
            "VehicleTireLoc_Van6Wheeler_RightFront" -> VehicleTireLoc.Van6Wheeler.RightFront
            "VehicleTireLoc_Van6Wheeler_RightRear" -> VehicleTireLoc.Van6Wheeler.RightRear
            "VehicleTireLoc_Van6Wheeler_RightMiddle" -> VehicleTireLoc.Van6Wheeler.RightMiddle
            "VehicleTireLoc_Van6Wheeler_LeftMiddle" -> VehicleTireLoc.Van6Wheeler.LeftMiddle
            else -> throw IllegalArgumentException("No sealed enum constant ${name}")
        }
    }
}
