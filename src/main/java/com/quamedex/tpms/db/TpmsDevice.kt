/*
 * Room table of paired tire-pressure devices, one row per device. The primary key is vehicle type,
 * device type and MAC together, so one MAC can have several rows if the types differ. The
 * VehicleType and WheelPosition columns need Room type converters such as those in this package.
 */
package com.quamedex.tpms.db

import androidx.room.ColumnInfo
import androidx.room.Entity

import cn.mellator.libs.tpms.api.VehicleType
import cn.mellator.libs.tpms.api.WheelPosition

import com.quamedex.tpms.bean.DeviceType

/**
 * 胎压设备表。
 *
 *
 * 在这里存储已经配对过的胎压设备的数据。
 */
@Entity(tableName = "tpms_device", primaryKeys = ["vehicleType", "deviceType", "mac"])
data class TpmsDevice(

    @ColumnInfo(name = "vehicleType")
    val vehicleType: VehicleType,

    @ColumnInfo(name = "deviceType")
    val deviceType: DeviceType,

    @ColumnInfo(name = "mac")
    val mac: String,

    @ColumnInfo(name = "tireLoc")
    val tireLoc: WheelPosition,

    @ColumnInfo(name = "matchTimestamp")
    val matchTimestamp: Long,

    @ColumnInfo(name = "uploaded")
    val uploaded: Boolean
) {
    /**
     * Lists every column, giving a readable form for logs.
     */
    override fun toString(): String =
        "TPMSDevice(vehicleType=$vehicleType, deviceType=$deviceType, mac=$mac" +
                ", tireLoc=$tireLoc, matchTimestamp=$matchTimestamp, uploaded=$uploaded)"
}
