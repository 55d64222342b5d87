package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.launch
import retrofit2.Response

object ApiServiceFetcher {

    // Converts a retrofit response into a Result
    fun toRawApiResult(response: Response<*>): Result<*> {
        return if (response.isSuccessful) {
            Result.successWithCode(response.code(), response.body(), response.message())
        } else {
            // The error body is dropped; a 404 gives "request error: 404".
            Result.errorWithCause("request error: ${response.code()}", response.code(), null)
        }
    }

    private suspend fun emitError(flowCollector: FlowCollector<Result<*>>, error: Throwable) {
        flowCollector.emit(Result.errorWithCause(error.message, null, error))
    }

    private suspend fun emitDefault(flowCollector: FlowCollector<Result<*>>) {
        flowCollector.emit(Result.empty())
    }

    fun requestDataFlow(block: suspend () -> Result<*>): Flow<Result<*>> =
        flow { emit(block()) }
            .catch { emitError(this, it) }
            .onEmpty { emitDefault(this) }

    // Exceptions from the request or from onSuccess are passed to onError
    inline fun execute(
        scope: CoroutineScope,
        crossinline block: suspend () -> Response<*>,
        crossinline onSuccess: suspend (Result<*>) -> Unit,
        noinline onError: suspend (Throwable) -> Unit
    ) {
        scope.launch {
            try {
                onSuccess(toRawApiResult(block()))
            } catch (e: Exception) {
                // CancellationException is an Exception, so cancelling scope during the request
                // also reaches onError.
                onError(e)
            }
        }
    }

    private suspend fun mapError(throwable: Throwable, onError: suspend (Result<*>) -> Unit) {
        onError(Result.errorWithCause(throwable.message, null, throwable))
    }

    fun requestResponse(
        scope: CoroutineScope,
        block: suspend () -> Response<*>,
        callback: suspend (Result<*>) -> Unit
    ) {
        // Failures reach the same callback as an error Result with a null code, so callers handle
        // both outcomes in one place.
        execute(scope, block, callback) { mapError(it, callback) }
    }

    inline fun executeFlow(
        crossinline block: suspend () -> Response<*>
    ): Flow<Result<*>> = flow {
        val rawResult = block()
        val apiResult = toRawApiResult(rawResult)
        emit(apiResult)
    }

    private suspend fun collectResult(result: Result<*>, collector: suspend (Result<*>) -> Unit) {
        try {
            collector(result)
        } catch (e: Exception) {
            // The collector is called a second time, now with an error Result; if it throws again,
            // that exception escapes.
            collector(Result.errorWithCause(e.message, null, e))
        }
    }

    inline fun requestResponseFlow(
        crossinline block: suspend () -> Response<*>
    ): Flow<Result<*>> = executeFlow(block)

    fun requestResponseFlow(
        scope: CoroutineScope,
        block: suspend () -> Response<*>,
        callback: suspend (Result<*>) -> Unit
    ) {
        scope.launch {
            // An exception thrown by block is not caught on this path and ends the launched
            // coroutine without reaching callback. The flow emits once, so collectLatest has
            // nothing earlier to cancel.
            requestResponseFlow(block).collectLatest { collectResult(it, callback) }
        }
    }

}
