package com.quamedex.tpms.network

/**
 * HTTP-internal 响应码
 */
@JvmInline
value class ResponseCode(val responseCode: String) {

    /** 是否为成功码（CD000001 或 0） */
    fun isSuccess(): Boolean = when (responseCode) {
        "CD000001", "0" -> true
        else -> false
    }

    /** 是否为被拒绝的响应码（CD001006、CD004028） */
    fun isRejected(): Boolean = when (responseCode) {
        "CD001006", "CD004028" -> true
        else -> false
    }
}
