/*
 * Turns a request failure into an error Result carrying the throwable's message and the throwable
 * itself, and emits it downstream.
 */
package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result
import kotlinx.coroutines.flow.FlowCollector

suspend fun <T> RequestResponseErrorHandler(
    upstream: FlowCollector<Result<T>>,
    cause: Throwable
) {
    upstream.emit(Result.errorWithCause(cause.message, null, cause))
}
