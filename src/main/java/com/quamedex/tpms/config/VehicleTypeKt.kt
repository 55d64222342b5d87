/*
 * Gives each vehicle type an icon, a name resource and display text. getVehicleDisplayText builds
 * on getVehicleTypeName, which resolves getVehicleTypeNameRes through the context.
 */
@file:JvmName("VehicleTypeKt")

package com.quamedex.tpms.config

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cn.mellator.libs.tpms.api.VehicleType
import com.quamedex.tpms.R

@DrawableRes
fun VehicleType.getVehicleIconRes(): Int {
    return when (this) {
        is VehicleType.UnknownVehicle,
        VehicleType.Car4Wheeler -> {
            R.drawable.vehicle_car4
        }

        VehicleType.Motorcycle2Wheeler -> {
            R.drawable.vehicle_motorcycle_2
        }

        VehicleType.ORV6Wheeler -> {
            R.drawable.vehicle_orv6
        }

        VehicleType.Van6Wheeler -> {
            R.drawable.vehicle_van6
        }
    }
}

@StringRes
fun VehicleType.getVehicleTypeNameRes(): Int {
    return when (this) {
        is VehicleType.UnknownVehicle -> R.string.unknown
        VehicleType.Car4Wheeler -> R.string.vehicle_type_car_4wheeler
        VehicleType.Motorcycle2Wheeler -> R.string.vehicle_type_motorcycle_2wheeler
        VehicleType.ORV6Wheeler -> R.string.vehicle_type_orv_6wheeler
        VehicleType.Van6Wheeler -> R.string.vehicle_type_van_6wheeler
    }
}

fun VehicleType.getVehicleTypeName(context: Context): String {
    return context.getString(getVehicleTypeNameRes())
}

fun VehicleType.getVehicleDisplayText(context: Context): String {
    // Builds name(categoryTires) with no separators. For example, a category that prints as 4
    // gives the type name, then "(4", the tires string and ")".
    return "${getVehicleTypeName(context)}(${category}${context.getString(R.string.tires)})"
}
