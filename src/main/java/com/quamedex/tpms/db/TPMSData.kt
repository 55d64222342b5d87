/*
 * Room entity holding one sensor reading alongside the embedded device that produced it, with
 * pressure in three units, temperature in two, battery value and a TireStateSet of alarm flags.
 * Its TPMSAbnormal flags are views onto that states object, not stored separately.
 */
package com.quamedex.tpms.db

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import com.quamedex.tpms.bean.TPMSAbnormal
import com.quamedex.tpms.bean.TireStateSet

/**
 * 胎压基址数据（与胎压计对应）
 * TPMS Data
 */
@Entity(
  tableName = "tpms_data",
  primaryKeys = ["vehicleType", "deviceType", "mac"]
)
/**
 * The composite key columns vehicleType, deviceType and mac come from the embedded TpmsDevice, so
 * a replacing insert keeps one row per device per vehicle type.
 */
data class TPMSData(

  /** 基本设备信息 */
  @Embedded
  val tpmsDevice: TpmsDevice,

  /** 胎压状态 */
  @ColumnInfo(name = "states") val states: TireStateSet,

  /** 胎压（千帕） `kPa` */
  @ColumnInfo(name = "kpa") val kpa: Int,

  /** 胎压 `psi` */
  @ColumnInfo(name = "psi") val psi: Double,

  /** 胎压 `bar` */
  @ColumnInfo(name = "bar") val bar: Double,

  /** 温度（摄氏度 `°C`） */
  @ColumnInfo(name = "temp_C") val temperatureC: Int,

  /** 温度（华氏度 `°F`） */
  @ColumnInfo(name = "temp_F") val temperatureF: Double,

  /** 电量 */
  @ColumnInfo(name = "batVal") val batVal: Float

) : TPMSAbnormal {

  // <editor-fold defaultstate="collapsed" desc="影射处理">

  override var isLowPressure: Boolean
    get() = states.isLowPressure
    set(flag) { states.isLowPressure = flag }

  /**
   * Each flag reads and writes through the shared states object, so setting a flag mutates that
   * object in place even though states is a val; the database sees the change only when the row is
   * inserted again.
   */
  override var isHighPressure: Boolean
    get() = states.isHighPressure
    set(flag) { states.isHighPressure = flag }

  override var isHighTemperature: Boolean
    get() = states.isHighTemperature
    set(flag) { states.isHighTemperature = flag }

  override var isAirLeakage: Boolean
    get() = states.isAirLeakage
    set(flag) { states.isAirLeakage = flag }

  override var isBatLow: Boolean
    get() = states.isBatLow
    set(flag) { states.isBatLow = flag }

  override var isSignalLost: Boolean
    get() = states.isSignalLost
    set(flag) { states.isSignalLost = flag }

  // </editor-fold>

}
