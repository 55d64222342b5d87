/*
 * Extensions on WheelPosition and its companion that give name, ordinal, the full list of
 * positions and parsing by name, each delegating to VehicleTireLocSealedEnum.
 */
package cn.mellator.libs.tpms.api

inline val WheelPosition.name: String
    get() = VehicleTireLocSealedEnum.nameOf(this)

inline val WheelPosition.ordinal: Int
    get() = VehicleTireLocSealedEnum.ordinalOf(this)

val WheelPosition.Companion.VehicleTireLocSealedEnum:cn.mellator.libs.tpms.api.VehicleTireLocSealedEnum get() = cn.mellator.libs.tpms.api.VehicleTireLocSealedEnum

/**
 * This list is exposed as TireLocationValues, although the enum object it comes from is named
 * VehicleTireLocSealedEnum.
 */
val WheelPosition.Companion.TireLocationValues:List<cn.mellator.libs.tpms.api.WheelPosition> get() = cn.mellator.libs.tpms.api.VehicleTireLocSealedEnum.values

infix fun WheelPosition.Companion.parseTireLocation(name:String):WheelPosition = cn.mellator.libs.tpms.api.VehicleTireLocSealedEnum.valueOf(name)
