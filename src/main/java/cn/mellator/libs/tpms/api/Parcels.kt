/*
 * Reads a vehicle type from a Parcel and converts it to the matching VehicleType object.
 */
package cn.mellator.libs.tpms.api

import android.os.Parcel

fun Parcel.readTireResult(): VehicleType {
    // The two ints are read in order, type id first and then category. Whatever writes the Parcel
    // must use that same order.
    val type = this.readInt()
    val category = this.readInt()
    // Finds the first Vehicle whose id value equals the raw type. If none matches, the result is
    // UnknownVehicle, which keeps both raw ints. The category is only used in that case.
    val vehicleType = Vehicle.vehicleTypeValues.find { it.id.value == type }
    return when (vehicleType) {
        null -> {
            VehicleType.UnknownVehicle(type, category)
        }

        Vehicle.Motorcycle2Wheeler -> {
            VehicleType.Motorcycle2Wheeler
        }

        Vehicle.Car4Wheeler -> {
            VehicleType.Car4Wheeler
        }

        Vehicle.ORV6Wheeler -> {
            VehicleType.ORV6Wheeler
        }

        Vehicle.Van6Wheeler -> {
            VehicleType.Van6Wheeler
        }
    }
}
