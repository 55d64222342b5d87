package cn.mellator.libs.tpms.api

interface TireInfo {
    /**
     * Both names may be null, unlike vType.
     */
    val easyName: String?

    val localizedName: String?

    val tireNum: Int

    val type: Int

    val vType: VehicleType
}
