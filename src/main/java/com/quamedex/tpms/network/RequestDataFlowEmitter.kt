/*
 * Passes each Result to emit; if emit throws, it emits an error Result wrapping that exception
 * instead, and that second call is not caught.
 */
package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result

/** requestDataFlow 事件分发器。 */
internal class RequestDataFlowEmitter(
    private val emit: suspend (Result<*>) -> Unit
) {
    suspend operator fun invoke(result: Result<*>) {
        try {
            emit(result)
        } catch (e: Exception) {
            emit(Result.errorWithCause(e.message, null, e))
        }
    }
}
