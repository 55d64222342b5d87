/*
 * Extensions on WheelPosition.AxlePosition and its companion that give its name, ordinal, value
 * list and parsing, all taken from MotorcycleTireLocEnum.
 */
package cn.mellator.libs.tpms.api

inline val WheelPosition.AxlePosition.name: String
    get() = MotorcycleTireLocEnum.nameOf(this)

inline val WheelPosition.AxlePosition.ordinal: Int
    get() = MotorcycleTireLocEnum.ordinalOf(this)

val WheelPosition.AxlePosition.Companion.MotorcycleTireLocEnum:cn.mellator.libs.tpms.api.MotorcycleTireLocEnum get() = cn.mellator.libs.tpms.api.MotorcycleTireLocEnum

val WheelPosition.AxlePosition.Companion.MotorcycleTireLocValues:List<cn.mellator.libs.tpms.api.WheelPosition.AxlePosition> get() = cn.mellator.libs.tpms.api.MotorcycleTireLocEnum.values

/**
 * Used as WheelPosition.AxlePosition parseMotorcycleTireLoc name. It throws
 * IllegalArgumentException unless the name is one that nameOf returns.
 */
infix fun WheelPosition.AxlePosition.Companion.parseMotorcycleTireLoc(name:String):WheelPosition.AxlePosition = cn.mellator.libs.tpms.api.MotorcycleTireLocEnum.valueOf(name)
