/*
 * Stores a WheelPosition in Room as text "vehicleCode:number", using VehicleTypeConverter for the
 * vehicle part. Reading splits the text and finds the entry in WheelPosition.TireLocationValues
 * with that vehicle type and wheel index.
 */
package com.quamedex.tpms.db

import androidx.room.TypeConverter

import cn.mellator.libs.tpms.api.WheelPosition
import cn.mellator.libs.tpms.api.VehicleType
import cn.mellator.libs.tpms.api.TireLocationValues

import com.quamedex.bases.utils.LogUtils

class TireLocConverter {

    companion object {
        private const val TAG = "TireLocConverter"
    }

    private val vehicleTypeConverter = VehicleTypeConverter()

    @TypeConverter
    fun toTireLoc(locDesc: String): WheelPosition {
        // For "3:2" this gives ["3","2"]. Pieces containing a non-digit are dropped, so fewer than
        // two pieces makes parts[1] throw.
        val parts = locDesc.split(":").filter { it.all { c -> c.isDigit() } }
        LogUtils.debug(TAG, "dbValueAsType: locDesc=$locDesc, splitResult=$parts")
        val vehicleType: VehicleType = vehicleTypeConverter.toVehicleType(parts[0].toInt())
        val num = parts[1].toInt()
        // Text with no matching entry throws IllegalArgumentException instead of returning null.
        val tireLoc = WheelPosition.TireLocationValues
            .firstOrNull { it.vehicleType == vehicleType && it.wheelIndex == num }
            ?: throw IllegalArgumentException("Can not convert $locDesc to DeviceType.")
        return tireLoc
    }

    @TypeConverter
    fun fromTireLoc(tireLoc: WheelPosition) =
        vehicleTypeConverter.fromVehicleType(tireLoc.vehicleType).toString() + ":" + tireLoc.typeId
}
