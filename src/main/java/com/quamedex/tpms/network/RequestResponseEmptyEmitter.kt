/*
 * Emits a loading Result to the collector when a request flow completed without emitting anything.
 */
package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result
import kotlinx.coroutines.flow.FlowCollector

suspend fun <T> RequestResponseEmptyEmitter(collector: FlowCollector<Result<T>>) {
    collector.emit(Result.loading())
}
