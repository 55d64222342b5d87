/*
 * Runs Retrofit calls that return Response<CommonResponse<T>> or any Response, turns each reply
 * into a Result and hands it to a callback or emits it from a cold Flow. In each helper the
 * request lambda runs first, then toResult, toRawResult or toApiResult converts the Response. Most
 * helpers also turn exceptions into error Results. Callback variants launch in viewModelScope or a
 * given CoroutineScope, so their work ends when that scope is cancelled. Flow variants rerun the
 * request for every collection. The object keeps no mutable state, so calls need no particular
 * order.
 */
package com.quamedex.tpms.network

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.mellator.app.basic.ability.Result
import com.quamedex.bases.utils.LogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * 用于处理网络请求的抓取者。
 *
 * 该对象提供了用于执行网络请求和流收集的实用方法，包括：
 * - 安全的`Flow`收集
 * - 网络请求的生命周期管理
 * - 使用`catchCollectLatest`进行错误处理
 * - 支持使用`Result`对请求进行密封
 * - 支持对API响应数据类型进行转换
 */
object ApiServiceFetcher {

    private const val TAG = "ApiServiceFetcher"

    /**
     * 以捕获错误的方式收集流的最新值。
     *
     * 该方法使用`catch`捕获流收集过程中的错误并记录日志。
     *
     * @param collector 处理每个流值的挂起函数。
     */
    suspend fun <T> Flow<T>.catchCollectLatest(collector: suspend (T) -> Unit) = mapLatest {
        // mapLatest starts the collector for each value and cancels a collector still running when
        // a newer value arrives, so only the latest value is sure to be fully handled.
        collector.invoke(it)
    }.catch {
        // Because catch sits after mapLatest, it also receives exceptions thrown by the collector.
        // These are logged, the flow completes without rethrowing, and the caller never sees them.
        LogUtils.debug("TTT", it, "Collect occur error!")
    }.collectLatest { }

    /**
     * 在ViewModel的生命周期内执行基于协程的操作，并处理结果或错误。
     *
     * 该方法处理在协程中运行并结合`ViewModel`生命周期的长期运行操作，以进行取消。
     *
     * @param block 获取源数据的挂起函数。
     * @param transform 转换结果数据的函数。
     * @param onResult 请求成功时要执行的挂起函数。
     * @param onError 发生异常时要执行的挂起函数。
     */
    inline fun <T, R> ViewModel.execute(
        crossinline block: suspend () -> T,
        crossinline transform: (T) -> R,
        crossinline onResult: suspend (R) -> Unit,
        crossinline onError: suspend (Throwable) -> Unit
    ) {
        // viewModelScope is cancelled when the ViewModel is cleared, so a pending request stops
        // with it.
        viewModelScope.launch {
            try {
                // block, transform and onResult run in order inside one try, so an exception from
                // any of the three, onResult included, is routed to onError.
                onResult.invoke(transform.invoke(block.invoke()))
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine ends as cancelled rather than being
                // reported to onError as a failure.
                throw e
            } catch (e: Exception) {
                onError.invoke(e)
            }
        }
    }

    /**
     * 以安全的方式执行返回`Flow`的操作，并在流中处理错误。
     *
     * 该方法在流中发出转换后的数据，并使用`catch`捕获异常。
     *
     * @param block 返回数据的挂起函数。
     * @param transform 转换源数据的函数。
     * @param onError 错误处理程序，用于在异常发生时发出数据。
     * @return 包含API响应转换数据或错误的`Flow<R>`。
     */
    inline fun <T, R> executeFlow(
        crossinline block: suspend () -> T,
        crossinline transform: (T) -> R,
        crossinline onError: suspend FlowCollector<R>.(Throwable) -> Unit,
    ): Flow<R> = flow {
        // The flow is cold: block runs again for each collector, and one value is emitted when
        // block and transform both succeed.
        emit(transform.invoke(block()))
    }.catch {
        // catch receives exceptions from block or transform. onError runs with the FlowCollector
        // as receiver, so it can emit a replacement value before the flow completes.
        onError.invoke(this, it)
    }

    /**
     * 获取服务接口实例。
     *
     * 这是用于获取[RetrofitManager.createService]的内联包装。
     *
     * @see RetrofitManager.createService
     */
    fun <T> getService(cls: Class<T>): T = RetrofitManager.createService(cls)

    /**
     * 在`ViewModel`的协程内启动网络请求，并处理API响应。
     *
     * 该方法通过启动带异常处理的协程安全地管理请求执行。
     *
     * @param request 返回`CommonResponse`的挂起函数。
     * @param result 根据[`Result`][cn.mellator.app.basic.ability.Result]处理请求结果的挂起函数。
     */
    fun <T> ViewModel.launchApiRequest(
        request: suspend () -> Response<CommonResponse<T>>,
        result: suspend (Result<T>) -> Unit
    ) {
        // result is called once, directly; an exception becomes an error Result whose message is
        // the exception message, or an empty string when that is null.
        execute(request, { it.toResult() }, result, { result(Result.error(it.message.orEmpty())) })
    }

    /**
     * 创建一个`Flow`，用于执行网络请求并返回`Result`对象。
     *
     * 该方法将请求包装在`Flow`中以进行惰性执行，并处理空响应和错误。
     *
     * @param request 返回`CommonResponse`的挂起函数。
     * @return 一个`Flow<Result<T>>`，根据API状态发出各种[`Result`][cn.mellator.app.basic.ability.Result]状态。
     */
    fun <T> apiRequest(request: suspend () -> Response<CommonResponse<T>>): Flow<Result<T>> {
        // Each run emits one Result, either the converted response or an error carrying the
        // exception message; onEmpty adds an empty Result only if the flow completes having
        // emitted nothing.
        return executeFlow(request, { it.toResult() }, { emit(Result.error(it.message.orEmpty())) })
            .onEmpty { emit(Result.empty()) }
    }

    /**
     * 在`ViewModel`的作用域内执行API请求，并收集结果。
     *
     * 这是一个便捷函数，结合了`launchApiRequestInScope`和结果处理。
     *
     * @param request 返回`CommonResponse`的挂起函数。
     * @param result 根据[`Result`][cn.mellator.app.basic.ability.Result]处理请求结果的挂起函数。
     */
    fun <T> ViewModel.launchApiRequestInScope(
        request: suspend () -> Response<CommonResponse<T>>,
        result: suspend (Result<T>) -> Unit
    ) {
        // Forwards to the scope-taking overload with viewModelScope, so collection stops when the
        // ViewModel is cleared.
        this@ApiServiceFetcher.launchApiRequestInScope(viewModelScope, request, result)
    }

    /**
     * 在指定作用域内执行API请求，并处理结果。
     *
     * 该方法允许在外部协程作用域运行API请求，处理取消和错误。
     *
     * @param scope 用于启动协程的[`CoroutineScope`][kotlinx.coroutines.CoroutineScope]。
     * @param request 返回`CommonResponse`的挂起函数。
     * @param result 根据[`Result`][cn.mellator.app.basic.ability.Result]处理请求结果的挂起函数。
     */
    fun <T> launchApiRequestInScope(
        scope: CoroutineScope,
        request: suspend () -> Response<CommonResponse<T>>,
        result: suspend (Result<T>) -> Unit
    ) {
        // Collection goes through catchCollectLatest, so an exception thrown by result is logged
        // and swallowed instead of reaching the scope.
        scope.launch { apiRequest(request).catchCollectLatest(result) }
    }

    /**
     * 在`ViewModel`的协程内启动网络请求，结果中保留完整的`CommonResponse`。
     *
     * @param request 返回`CommonResponse`的挂起函数。
     * @param result 处理请求结果的挂起函数。
     */
    fun <T> ViewModel.launchApiRequestRaw(
        request: suspend () -> Response<CommonResponse<T>>,
        result: suspend (Result<CommonResponse<T>>) -> Unit
    ) {
        // Works like launchApiRequest, but success Results carry the whole CommonResponse instead
        // of only its data.
        execute(request, { it.toRawResult() }, result, { result(Result.error(it.message.orEmpty())) })
    }

    /**
     * 创建一个`Flow`，用于执行网络请求并返回包含完整`CommonResponse`的`Result`对象。
     *
     * @param request 返回`CommonResponse`的挂起函数。
     * @return 一个`Flow<Result<CommonResponse<T>>>`。
     */
    fun <T> apiRequestRaw(request: suspend () -> Response<CommonResponse<T>>): Flow<Result<CommonResponse<T>>> {
        return executeFlow(request, { it.toRawResult() }, { emit(Result.error(it.message.orEmpty())) })
            .onEmpty { emit(Result.empty()) }
    }

    /**
     * 在`ViewModel`的作用域内执行API请求，结果中保留完整的`CommonResponse`。
     *
     * @param request 返回`CommonResponse`的挂起函数。
     * @param result 处理请求结果的挂起函数。
     */
    fun <T> ViewModel.launchApiRequestRawInScope(
        request: suspend () -> Response<CommonResponse<T>>,
        result: suspend (Result<CommonResponse<T>>) -> Unit
    ) {
        // Routes through launchRawRequestOnScope, so, unlike launchApiRequestRaw, result first
        // receives a loading Result.
        this@ApiServiceFetcher.launchRawRequestOnScope(viewModelScope, request, result)
    }

    /**
     * 在指定作用域内执行API请求，结果中保留完整的`CommonResponse`。
     *
     * @param scope 用于启动协程的[`CoroutineScope`][kotlinx.coroutines.CoroutineScope]。
     * @param request 返回`CommonResponse`的挂起函数。
     * @param result 处理请求结果的挂起函数。
     */
    fun <T> launchRawRequestOnScope(
        scope: CoroutineScope,
        request: suspend () -> Response<CommonResponse<T>>,
        result: suspend (Result<CommonResponse<T>>) -> Unit
    ) {
        // Loading is reported first, so the caller can show progress until the answer arrives.
        scope.launch {
            result(Result.loading())
            // After the loading call above, result is called again with the converted Result, so a
            // request that yields a value produces two calls.
            apiRequestRaw(request).catchCollectLatest(result)
        }
    }

    /**
     * 将[`Response`][retrofit2.Response]转换为[`Result`][cn.mellator.app.basic.ability.Result]对象。
     *
     * 该方法处理HTTP响应并将其转换为[`Result`]，包括成功和错误状态。
     *
     * @return 转换后的[`Result<T>`][cn.mellator.app.basic.ability.Result]。
     */
    fun <T> Response<CommonResponse<T>>.toResult(): Result<T> {
        // Success needs all three: a 2xx status, a non-null parsed body, and isRetryableResponse()
        // returning true on that body.
        return if (this.isSuccessful && this.body() != null) {
            val response = this.body()!!
            if (response.isRetryableResponse()) {
                // Only the data field is passed on; toRawResult keeps the whole CommonResponse
                // instead.
                Result.success(response.data)
            } else {
                if (response.isCodeCd001009()) {
                    // A body for which isCodeCd001009() is true is reported as empty rather than
                    // as an error.
                    Result.empty()
                } else {
                    // The message comes from Response.message(), the HTTP status message, not from
                    // the CommonResponse body.
                    Result.error(
                        this.message()
                    )
                }
            }
        } else {
            // Reached for a non-2xx status or a null body, for example a 500 reply or a 204 with
            // no content.
            Result.error("request server failed!!!")
        }
    }

    /**
     * 将[`Response`][retrofit2.Response]转换为包含完整`CommonResponse`的[`Result`][cn.mellator.app.basic.ability.Result]对象。
     *
     * @return 转换后的`Result<CommonResponse<T>>`。
     */
    fun <T> Response<CommonResponse<T>>.toRawResult(): Result<CommonResponse<T>> {
        // body() is read once into a local so the null check below smart-casts it for the
        // following branches.
        val response = this.body()
        return if (this.isSuccessful && response != null) {
            if (response.isRetryableResponse()) {
                Result.success(response)
            } else {
                if (response.isCodeCd001009()) {
                    Result.empty()
                } else {
                    // The body is attached to the error so a caller can inspect the server's reply
                    // on failure.
                    Result.error(this.message(), response)
                }
            }
        } else {
            Result.error("request server failed!!!")
        }
    }


    // Converts a retrofit response into a Result
    fun toApiResult(response: Response<*>): Result<*> {
        // Only the HTTP status is checked; the body is not inspected and may be null inside a
        // success Result.
        return if (response.isSuccessful) {
            Result.success(response.body(), response.message())
        } else {
            // For example, a 404 reply gives the message "request error: 404", code 404 and no
            // throwable.
            Result.errorWithCause("request error: ${response.code()}", response.code(), null)
        }
    }

    private suspend fun emitError(flowCollector: FlowCollector<Result<*>>, error: Throwable) {
        // error.message may be null and is passed unchanged; the throwable itself is kept as the
        // cause.
        flowCollector.emit(Result.errorWithCause(error.message, null, error))
    }

    private suspend fun emitDefault(flowCollector: FlowCollector<Result<*>>) {
        flowCollector.emit(Result.empty<Any?>())
    }

    /**
     * block builds the Result itself; an exception from it becomes an error Result through
     * emitError, and emitDefault emits an empty Result only when no value was emitted.
     */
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
                // toApiResult turns a non-2xx status into an error Result, so onSuccess receives
                // it and onError is not called.
                onSuccess(toApiResult(block()))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onError(e)
            }
        }
    }

    private suspend fun mapError(throwable: Throwable, onError: suspend (Result<*>) -> Unit) {
        // Wraps the throwable with a null code so the callback receives it as an error Result.
        onError(Result.errorWithCause(throwable.message, null, throwable))
    }

    fun requestResponse(
        scope: CoroutineScope,
        block: suspend () -> Response<*>,
        callback: suspend (Result<*>) -> Unit
    ) {
        // One callback receives both outcomes: converted responses through onSuccess and
        // exceptions as error Results through mapError.
        execute(scope, block, callback) { mapError(it, callback) }
    }

    inline fun executeFlow(
        crossinline block: suspend () -> Response<*>
    ): Flow<Result<*>> = flow {
        // This flow has no catch, so an exception from block reaches whoever collects it.
        val rawResult = block()
        val apiResult = toApiResult(rawResult)
        emit(apiResult)
    }

    private suspend fun collectResult(result: Result<*>, collector: suspend (Result<*>) -> Unit) {
        try {
            collector(result)
        } catch (e: Exception) {
            // If the collector throws, it is called a second time with an error Result wrapping
            // that exception; an exception from the second call propagates.
            collector(Result.errorWithCause(e.message, null, e))
        }
    }

    /**
     * Same as the single-argument executeFlow: a cold flow emitting one Result per collection.
     */
    inline fun requestResponseFlow(
        crossinline block: suspend () -> Response<*>
    ): Flow<Result<*>> = executeFlow(block)

    fun requestResponseFlow(
        scope: CoroutineScope,
        block: suspend () -> Response<*>,
        callback: suspend (Result<*>) -> Unit
    ) {
        // The coroutine is a child of scope, so cancelling scope stops the request and its
        // collection.
        scope.launch {
            // An exception thrown by block reaches callback as an error Result. The flow emits
            // once, so collectLatest has nothing earlier to cancel.
            requestResponseFlow(block)
                .catch { emitError(this, it) }
                .collectLatest { collectResult(it, callback) }
        }
    }
}
