package com.quamedex.tpms.network.body

/** Binds the sensor kit with serial number [sn] to the signed-in account's [token]. */
data class BindDeviceReqBody(
    val sn: String,
    val token: String?
)
