package com.quamedex.tpms.network

/**
 * The envelope of every answer of the app's servers: a code (CD000001 or 0 is success), a message
 * and the data.
 */
data class CommonResponse<T>(
    val code: String?,
    val msg: String?,
    val data: T?
)
