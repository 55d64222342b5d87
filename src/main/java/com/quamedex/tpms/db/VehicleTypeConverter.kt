/*
 * Stores a VehicleType in Room as its integer code and rebuilds it with Vehicle.vehicleClassOf.
 * TireLocConverter also uses it for the vehicle part of its text.
 */
package com.quamedex.tpms.db

import androidx.room.TypeConverter

import cn.mellator.libs.tpms.api.Vehicle
import cn.mellator.libs.tpms.api.VehicleType
import cn.mellator.libs.tpms.api.VehicleTypeInt

class VehicleTypeConverter {

    @TypeConverter
    fun toVehicleType(code: Int): VehicleType = Vehicle.vehicleClassOf(VehicleTypeInt(code))

    @TypeConverter
    fun fromVehicleType(type: VehicleType): Int = type.code
}
