/*
 * One cloneable tire reading: its condition flags, pressure in three units, temperature in two,
 * battery value, sensor location, data source and protocol.
 */
package cn.mellator.libs.tpms.api

interface TpmsData : TireStates, Cloneable {
    /**
     * Returns TpmsData rather than Any, so callers need no cast.
     */
    public override fun clone(): TpmsData

    val abnormalStates: TireStates

    val bar: Double

    val batVal: Float

    val dataSource: DataSource

    val deviceIdentity: DeviceId?

    val kpa: Int

    val locTire: SensorLocation

    val locTireValue: Int

    val localizedTireName: String?

    val pressureUnit: PressureUnit

    val pressureUnitValue: Int

    val protocol: Protocol

    val psi: Double

    val temperatureC: Int

    val temperatureF: Double

    val temperatureUnit: TempUnit

    val temperatureUnitValue: Int

    /**
     * Both vehicleInfo and deviceIdentity are nullable, so callers must handle a reading without
     * them.
     */
    val vehicleInfo: TireInfo?

    val vehicleTypeValue: Int

    val isNullDevice: Boolean
}
