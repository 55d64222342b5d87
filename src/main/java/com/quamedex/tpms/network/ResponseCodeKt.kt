/*
 * Code checks on a possibly null CommonResponse; a null response yields false in both.
 */
package com.quamedex.tpms.network

internal fun CommonResponse<*>?.isCodeCd001009(): Boolean {
    if (this == null) return false
    return code == "CD001009"
}

internal fun CommonResponse<*>?.isRetryableResponse(): Boolean {
    if (this == null) return false
    val code = ResponseCode(this.code.orEmpty())
    return code.isSuccess()
}
