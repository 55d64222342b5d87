/*
 * Stores an error handler that has a FlowCollector receiver; handle calls it on the given
 * collector with the throwable.
 */
package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result
import kotlinx.coroutines.flow.FlowCollector

/** executeFlow 错误处理包装器。 */
internal class ExecuteFlowErrorHandler(
    private val errorHandler: suspend FlowCollector<Result<*>>.(Throwable) -> Unit
) {
    suspend fun handle(collector: FlowCollector<Result<*>>, throwable: Throwable) =
        collector.errorHandler(throwable)
}
