package com.quamedex.tpms.network.body

/** One paired Bluetooth sensor as it is reported to the server. */
data class BluetoothDeviceInfo(
    val mac: String,
    val matchTimestamp: Long,
    val deviceType: String,
    val vehicleType: String,
    val tireLoc: Int
)
