package cn.mellator.libs.tpms.api

/**
 * Wraps one int. Equality and hash use only typeValue, and value returns the same as
 * typeValue.
 */
@JvmInline
value class VehicleTypeInt(val typeValue: Int) {

    val value: Int
        get() = typeValue

    override fun toString(): String = "VehicleTypeInt(typeValue=$typeValue)"
}

typealias VehicleId = VehicleTypeInt
