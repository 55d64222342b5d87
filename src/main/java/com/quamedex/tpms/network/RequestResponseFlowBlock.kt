/*
 * Runs one suspend request as a single-item flow and passes the Result it produces to obj. An
 * exception thrown by responseFlow is caught and becomes an error Result. A flow that emits
 * nothing becomes a loading Result.
 */
package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEmpty

suspend fun <T> ApiServiceFetcher.RequestResponseFlowBlock(
    coroutineScope: CoroutineScope,
    responseFlow: suspend () -> Result<T>, obj: suspend (Result<T>) -> Unit
) {
    flow { emit(responseFlow()) }
        .catch { cause -> RequestResponseErrorHandler(this, cause) } // 添加 Flow 请求异常处理
        .onEmpty { RequestResponseEmptyEmitter(this) } // 添加 Flow 空数据处理
        .collectLatest { result -> obj(result) } // 添加 Flow 数据返回处理
}
