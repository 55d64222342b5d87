/*
 * Turns the request into a flow of Results with catch and empty-case fallbacks, then hands each
 * collected Result to handler through RequestDataFlowEmitter.
 */
package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEmpty
import retrofit2.Response

/** requestDataFlow 主流程构造器。 */
internal class RequestDataFlowProducer(
    private val request: suspend () -> Response<*>,
    private val handler: suspend (Result<*>) -> Unit
) {
    suspend operator fun CoroutineScope.invoke() {
        val errorHandler = RequestDataFlowErrorHandler()
        val catchHandler = ExecuteFlowErrorHandler(errorHandler::emitError)
        val resultFlow = flow { ExecuteFlowCollector(request).invoke(this) }
            .catch { catchHandler.handle(this, it) }
            .onEmpty { RequestDataFlowEmptyEmitter().emitDefault(this) }
        val emitter = RequestDataFlowEmitter(handler)
        // collectLatest cancels a handler call that is still running when a newer value arrives.
        resultFlow.collectLatest { emitter(it) }
    }
}
