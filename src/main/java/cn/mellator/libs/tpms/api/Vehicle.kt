/*
 * Fixes four vehicle objects, each carrying an id, a name constant, a wheel count and a display
 * name. The companion finds a match in vehicleTypeValues by id or by exact name, then maps the
 * matched object to the VehicleType of the same name. findVehicleClass and findByName return null
 * when nothing matches. vehicleClassOf instead falls back to VehicleType.UnknownVehicle, so its
 * callers always get a value.
 */
package cn.mellator.libs.tpms.api

/**
 * 车辆信息密封类
 *
 * @property name 车辆名称（常量）
 * @property wheelCount 车辆轮胎数量（常量）
 * @property easyName 车辆简易名称（常量）
 */
sealed class Vehicle(id: VehicleId, name: String, wheelCount: Int, easyName: String) {
    val id: VehicleId = id
    /**
     * category exposes the id as a plain Int, e.g. 3 for Van6Wheeler.
     */
    val category: Int = id.value
    val name: String = name
    val wheelCount: Int = wheelCount
    val easyName: String = easyName

    /**
     * Ids 0 to 3 line up with ordinalOf in VehicleSealedEnum. findById returns the first match, so
     * each new object needs an id no other object uses.
     */
    data object Motorcycle2Wheeler : Vehicle(VehicleId(0), MOTORCYCLE_NAME, 2, "2轮摩托")
    data object Car4Wheeler : Vehicle(VehicleId(1), CAR_NAME, 4, "4轮小汽车")
    data object ORV6Wheeler : Vehicle(VehicleId(2), ORV_NAME, 6, "6轮越野车")
    data object Van6Wheeler : Vehicle(VehicleId(3), VAN_NAME, 6, "6轮小货车")

    companion object {
        internal const val MOTORCYCLE_NAME = "Motorcycle2Wheeler"
        internal const val CAR_NAME = "Car4Wheeler"
        internal const val ORV_NAME = "ORV6Wheeler"
        internal const val VAN_NAME = "Van6Wheeler"
        internal const val UNKNOWN_NAME = "unknown"

        /**
         * 根据车辆ID查找车辆实例
         *
         * @param id 车辆ID
         * @return 车辆实例，未找到则返回null
         */
        private fun findById(id: VehicleId): Vehicle? =
            vehicleTypeValues.find { it.id == id }

        /**
         * 根据车辆ID查找车辆类型
         *
         * @param id 车辆ID
         * @return 车辆类型，未找到则返回null
         */
        fun findVehicleClass(id: VehicleId): VehicleType? {
            return findById(id)?.let { it.toVehicleClass() }
        }

        /**
         * This when has no else branch because the sealed class makes it exhaustive. Adding a
         * Vehicle object therefore stops compiling until a mapping is added here.
         */
        internal fun Vehicle.toVehicleClass(): VehicleType = when (this) {
            Motorcycle2Wheeler -> VehicleType.Motorcycle2Wheeler
            Car4Wheeler -> VehicleType.Car4Wheeler
            ORV6Wheeler -> VehicleType.ORV6Wheeler
            Van6Wheeler -> VehicleType.Van6Wheeler
        }

        /**
         * 根据车辆ID创建车辆类型实例
         * 如果未找到则返回UnknownVehicle
         *
         * @param id 车辆ID
         * @return 车辆类型实例
         */
        fun vehicleClassOf(id: VehicleId): VehicleType {
            // An id that matches nothing, e.g. VehicleId(7), gives UnknownVehicle(7, -1).
            return findById(id)?.toVehicleClass()
                ?: VehicleType.UnknownVehicle(id.value, -1)
        }

        /**
         * 根据车辆名称查找车辆实例
         *
         * @param typeName 车辆名称
         * @return 车辆实例，未找到则返回null
         */
        fun findByName(typeName: String): Vehicle? =
            vehicleTypeValues.find { it.name == typeName }
    }

}
