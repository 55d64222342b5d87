/*
 * Extensions on WheelPosition.InsideOutsidePosition and its companion that give its name, ordinal,
 * value list and parsing, all delegating to OrvTireLocEnum.
 */
package cn.mellator.libs.tpms.api

/**
 * Ordinal is the index in OrvTireLocValues, from 0 for LeftFront to 5 for RightRearOutside.
 */
inline val WheelPosition.InsideOutsidePosition.name: String
    get() = OrvTireLocEnum.nameOf(this)

inline val WheelPosition.InsideOutsidePosition.ordinal: Int
    get() = OrvTireLocEnum.ordinalOf(this)

/**
 * Returns the OrvTireLocEnum singleton, so it can be reached as
 * WheelPosition.InsideOutsidePosition.OrvTireLocEnum.
 */
val WheelPosition.InsideOutsidePosition.Companion.OrvTireLocEnum:cn.mellator.libs.tpms.api.OrvTireLocEnum get() = cn.mellator.libs.tpms.api.OrvTireLocEnum

val WheelPosition.InsideOutsidePosition.Companion.OrvTireLocValues:List<cn.mellator.libs.tpms.api.WheelPosition.InsideOutsidePosition> get() = cn.mellator.libs.tpms.api.OrvTireLocEnum.values

/**
 * Throws IllegalArgumentException for any name that nameOf does not produce.
 */
infix fun WheelPosition.InsideOutsidePosition.Companion.parseOrvTireLoc(name:String):WheelPosition.InsideOutsidePosition = cn.mellator.libs.tpms.api.OrvTireLocEnum.valueOf(name)
