/*
 * Wraps any throwable as an error Result that carries its message and the throwable itself, then
 * passes it to the stored handler.
 */
package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result

/** requestData 异常到 Result<*> 的处理器。 */
internal class RequestDataErrorHandler(
    private val handler: suspend (Result<*>) -> Unit
) {
    suspend operator fun invoke(error: Throwable) = emitError(error)

    private suspend fun emitError(error: Throwable) {
        handler(Result.errorWithCause(error.message, null, error))
    }
}
