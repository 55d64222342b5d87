package com.quamedex.tpms.network.body

/** The paired sensors not yet reported. */
data class ReportDevicesReqBody(
    val deviceList: List<BluetoothDeviceInfo>
)
