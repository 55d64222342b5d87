/*
 * Forwards TireLocationEnum's values, names, ordinals and lookup as extensions on
 * WheelPosition.SixWheelPosition and its companion, in the same way as the Protocol extensions.
 */
package cn.mellator.libs.tpms.api

val WheelPosition.SixWheelPosition.Companion.tireLocationEnum: TireLocationEnum
    get() = TireLocationEnum

val WheelPosition.SixWheelPosition.Companion.tireLocationValues: kotlin.collections.List<WheelPosition.SixWheelPosition>
    get() = TireLocationEnum.values

val WheelPosition.SixWheelPosition.tireLocationName: kotlin.String
    get() = TireLocationEnum.nameOf(this)

val WheelPosition.SixWheelPosition.tireLocationOrdinal: kotlin.Int
    get() = TireLocationEnum.ordinalOf(this)

/**
 * Throws IllegalArgumentException for any name that tireLocationName does not produce.
 */
fun WheelPosition.SixWheelPosition.Companion.tireLocationValueOf(name: kotlin.String): WheelPosition.SixWheelPosition {
    return TireLocationEnum.valueOf(name)
}
