/*
 * Implements the sealed-enum library's SealedEnum contract for Vehicle by hand. Each of the four
 * objects maps to a "Vehicle_"-prefixed name and an ordinal from 0 to 3. valueOf inverts nameOf,
 * and values lists the objects in ordinal order. The three whens and the list must all be updated
 * together when a Vehicle object is added.
 */
package cn.mellator.libs.tpms.api

import com.livefront.sealedenum.SealedEnum

/**
 * 车辆类型密封枚举
 */
object VehicleSealedEnum : SealedEnum<Vehicle> {
    override fun nameOf(obj: Vehicle): String = when (obj) {
        is Vehicle.Motorcycle2Wheeler -> "Vehicle_Motorcycle2Wheeler"
        is Vehicle.Car4Wheeler -> "Vehicle_Car4Wheeler"
        is Vehicle.ORV6Wheeler -> "Vehicle_ORV6Wheeler"
        is Vehicle.Van6Wheeler -> "Vehicle_Van6Wheeler"
    }

    override fun ordinalOf(obj: Vehicle): Int = when (obj) {
        is Vehicle.Motorcycle2Wheeler -> 0
        is Vehicle.Car4Wheeler -> 1
        is Vehicle.ORV6Wheeler -> 2
        is Vehicle.Van6Wheeler -> 3
    }

    /**
     * An unknown name throws instead of returning null, so "Car4Wheeler" without the prefix fails.
     */
    override fun valueOf(name: String): Vehicle = when (name) {
        "Vehicle_Motorcycle2Wheeler" -> Vehicle.Motorcycle2Wheeler
        "Vehicle_Car4Wheeler" -> Vehicle.Car4Wheeler
        "Vehicle_ORV6Wheeler" -> Vehicle.ORV6Wheeler
        "Vehicle_Van6Wheeler" -> Vehicle.Van6Wheeler
        else -> throw IllegalArgumentException("No sealed enum constant $name")
    }

    /**
     * PUBLICATION mode lets several threads run the initializer at once, but all of them see one
     * published list. Since the list holds only singletons, every run builds an equivalent list.
     */
    private val VALUES_LAZY: List<Vehicle> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            Vehicle.Motorcycle2Wheeler, Vehicle.Car4Wheeler,
            Vehicle.ORV6Wheeler, Vehicle.Van6Wheeler
        )
    }

    override val values: List<Vehicle>
        get() =
            VALUES_LAZY
}
