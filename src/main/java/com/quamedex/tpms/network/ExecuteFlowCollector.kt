/*
 * Runs the request, converts its Response with ApiServiceFetcher.toApiResult, and emits that
 * Result as the single value into the collector passed to invoke.
 */
package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result
import kotlinx.coroutines.flow.FlowCollector
import retrofit2.Response

/**
 * executeFlow 内部收集器：将请求结果统一封装后发射。
 * @param request 请求协程构建函数。
 */
internal class ExecuteFlowCollector(
    private val request: suspend () -> Response<*>
) {
    suspend operator fun invoke(flow: FlowCollector<Result<*>>) {
        val model = ApiServiceFetcher.toApiResult(request.invoke())
        flow.emit(model)
    }
}
