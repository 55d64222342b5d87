/*
 * Runs one request, hands the converted Result to successHandler, and sends any other Exception to
 * errorHandler.
 */
package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

/**
 * 将单次协程请求的结果转换为 Result 并交给处理器的执行器。
 * @param request 请求协程构建函数。
 * @param successHandler 成功结果处理器。
 * @param errorHandler 异常处理器。
 */
internal class RequestDataExecutor(
    private val successHandler: suspend Result<*>.() -> Unit,
    private val request: suspend () -> Response<*>,
    private val errorHandler: suspend (Throwable) -> Unit
) {
    suspend operator fun CoroutineScope.invoke() = executeOrFail()

    private suspend fun executeOrFail() = try {
        successHandler(ApiServiceFetcher.toApiResult(request.invoke()))
    } catch (e: CancellationException) {
        throw e
    } catch (t: Exception) {
        errorHandler(t)
    }
}
