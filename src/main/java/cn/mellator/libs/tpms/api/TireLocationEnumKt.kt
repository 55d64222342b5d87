package cn.mellator.libs.tpms.api

/**
 * These shortcuts forward to TireLocationEnum, so names and ordinals follow its tables.
 */
val VehicleTireLoc.Van6Wheeler.Companion.tireLocationEnum: TireLocationEnum
    get() = TireLocationEnum

val VehicleTireLoc.Van6Wheeler.Companion.tireLocationValues: kotlin.collections.List<VehicleTireLoc.Van6Wheeler>
    get() = TireLocationEnum.values

val VehicleTireLoc.Van6Wheeler.tireLocationName: kotlin.String
    get() = TireLocationEnum.nameOf(this)

val VehicleTireLoc.Van6Wheeler.tireLocationOrdinal: kotlin.Int
    get() = TireLocationEnum.ordinalOf(this)

/**
 * Throws IllegalArgumentException for any name that tireLocationName never returns.
 */
fun VehicleTireLoc.Van6Wheeler.Companion.tireLocationValueOf(name: kotlin.String): VehicleTireLoc.Van6Wheeler {
    return TireLocationEnum.valueOf(name)
}
