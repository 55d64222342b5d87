package cn.mellator.libs.tpms.api

/**
 * 车辆类型。
 *
 * @param code 车辆类型 A 代码。
 * @param name 类名。
 * @param wheelCount 轮胎数量。
 * @param easyName 简易类名。
 */
sealed class VehicleType private constructor(
    val code: Int,
    val name: String,
    val wheelCount: Int,
    val easyName: String
) {
    /**
     * Copies the code, name, wheel count and short name from the matching Vehicle, so both types
     * report the same values.
     */
    private constructor(vehicle: Vehicle) : this(vehicle.id.value, vehicle.name, vehicle.wheelCount, vehicle.easyName)

    /** 轮胎数量，调用方以 category 读取 */
    val category: Int
        get() = wheelCount

    /** 摩托车 */
    data object Motorcycle2Wheeler : VehicleType(Vehicle.Motorcycle2Wheeler)

    /** 乘用车 */
    data object Car4Wheeler : VehicleType(Vehicle.Car4Wheeler)

    data object ORV6Wheeler : VehicleType(Vehicle.ORV6Wheeler)

    /** 大巴车 */
    data object Van6Wheeler : VehicleType(Vehicle.Van6Wheeler)

    /** 未知车辆类型 */
    class UnknownVehicle(typeValue: Int, wheelCount: Int) : VehicleType(
        typeValue, "unknown", wheelCount, "未知"
    )
}
