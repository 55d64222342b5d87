/*
 * Forwards VehicleSealedEnum's value list, names, ordinals and lookup by name as extensions on
 * Vehicle and its companion, so callers reach them without naming VehicleSealedEnum.
 */
package cn.mellator.libs.tpms.api

val Vehicle.Companion.vehicleTypeEnum: VehicleSealedEnum
    get() = VehicleSealedEnum

val Vehicle.Companion.vehicleTypeValues: kotlin.collections.List<Vehicle>
    get() = VehicleSealedEnum.values

val Vehicle.vehicleTypeName: kotlin.String
    get() = VehicleSealedEnum.nameOf(this)

val Vehicle.vehicleTypeOrdinal: kotlin.Int
    get() = VehicleSealedEnum.ordinalOf(this)

fun Vehicle.Companion.vehicleTypeValueOf(name: kotlin.String): Vehicle {
    return VehicleSealedEnum.valueOf(name)
}
