/*
 * Converts the four car wheel positions to fixed string names and to ordinals 0 to 3, and back
 * again. The nameOf/valueOf pair and the ordinalOf/values pair must each stay matched. The names
 * are the same strings VehicleTireLocSealedEnum uses for cars, but the ordinals differ: LeftFront
 * is 0 here and 2 there.
 */
package cn.mellator.libs.tpms.api

import com.livefront.sealedenum.SealedEnum

/**
 * 四轮车胎位的密封枚举实现：名称、序号与实例之间互相转换
 */
@Suppress("ObjectPropertyName")
object CarTireLocSealedEnum : SealedEnum<WheelPosition.FourWheelPosition> {
    override fun nameOf(obj: WheelPosition.FourWheelPosition): String {
        // The when has no else branch, so the compiler demands a branch for every subtype. A new
        // subtype must also be added to values and valueOf by hand, because nothing checks those
        // two.
        return when (obj) {
            is WheelPosition.FourWheelPosition.LeftFront -> "VehicleTireLoc_Car4Wheeler_LeftFront"
            is WheelPosition.FourWheelPosition.LeftRear -> "VehicleTireLoc_Car4Wheeler_LeftRear"
            is WheelPosition.FourWheelPosition.RightFront -> "VehicleTireLoc_Car4Wheeler_RightFront"
            is WheelPosition.FourWheelPosition.RightRear -> "VehicleTireLoc_Car4Wheeler_RightRear"
        }
    }

    override fun ordinalOf(obj: WheelPosition.FourWheelPosition): Int {
        // The order puts the left side before the right side, so LeftRear (1) comes before
        // RightFront (2).
        return when (obj) {
            is WheelPosition.FourWheelPosition.LeftFront -> 0
            is WheelPosition.FourWheelPosition.LeftRear -> 1
            is WheelPosition.FourWheelPosition.RightFront -> 2
            is WheelPosition.FourWheelPosition.RightRear -> 3
        }
    }

    /**
     * The entries follow ordinalOf order, so values[ordinalOf(p)] is p's instance.
     */
    override val values: List<WheelPosition.FourWheelPosition> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            WheelPosition.FourWheelPosition.LeftFront.instance,
            WheelPosition.FourWheelPosition.LeftRear.instance,
            WheelPosition.FourWheelPosition.RightFront.instance,
            WheelPosition.FourWheelPosition.RightRear.instance
        )
    }

    /**
     * Names are matched exactly and with case. Any other string throws IllegalArgumentException,
     * and the message includes the string.
     */
    override fun valueOf(name: String): WheelPosition.FourWheelPosition {
        return when (name) {
            "VehicleTireLoc_Car4Wheeler_LeftFront" -> WheelPosition.FourWheelPosition.LeftFront.instance
            "VehicleTireLoc_Car4Wheeler_LeftRear" -> WheelPosition.FourWheelPosition.LeftRear.instance
            "VehicleTireLoc_Car4Wheeler_RightFront" -> WheelPosition.FourWheelPosition.RightFront.instance
            "VehicleTireLoc_Car4Wheeler_RightRear" -> WheelPosition.FourWheelPosition.RightRear.instance

            else -> throw IllegalArgumentException("No sealed enum constant $name")
        }
    }
}
