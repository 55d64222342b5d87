/*
 * Emits one value on each collection: the request's Response converted by
 * ApiServiceFetcher.toApiResult; exceptions from the request are not caught and leave the
 * collector.
 */
package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.Response

/** requestDataFlow 主流程收集器。 */
internal class RequestDataFlowCollector(
    private val request: suspend () -> Response<*>
) {
    suspend operator fun invoke(flow: FlowCollector<Result<*>>) = emitDirect(flow)

    private suspend fun emitDirect(flow: FlowCollector<Result<*>>) {
        flow.emit(ApiServiceFetcher.toApiResult(request.invoke()))
    }
}
