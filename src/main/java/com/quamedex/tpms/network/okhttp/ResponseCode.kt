/*
 * Wraps a response code string and classifies it: two literal codes count as success and two
 * others as errors.
 */
package com.quamedex.tpms.network.okhttp

/**
 * 接口返回的响应码
 */
@JvmInline
value class ResponseCode(
    val responseCode: String
) {
    fun isSuccess(): Boolean {
        return responseCode == "CD000001" || responseCode == "0"
    }

    fun isError(): Boolean {
        return responseCode == "CD001006" ||
            responseCode == "CD004028"
    }
}
