/*
 * A Result subtype for UI state that adds an Init status through init, which may carry initial
 * data. Its companion mirrors Result's factories but returns UiState, so callers keep the subtype.
 * The inherited status checks have no flag for Init.
 */
package cn.mellator.app.basic.ability

class UiState<T> (
    status: ResultStatus,
    data: T?,
    message: String?,
    throwable: Throwable? = null
) : Result<T>(status, data, message, throwable) {
    companion object{
        fun <T> init(initialData: T? = null): UiState<T> {
            return UiState(ResultStatus.Init, initialData, null)
        }
        fun <T> loading(message: String? = null): UiState<T> {
            return UiState(ResultStatus.LOADING, null, message)
        }
        /**
         * Unlike Result.success, data is typed as T rather than T?, although T itself may be a
         * nullable type.
         */
        fun <T> success(data: T, message: String? = null): UiState<T> {
            return UiState(ResultStatus.SUCCESS, data, message)
        }
        fun <T> error(message: String?,data:T? = null): UiState<T> {
            return UiState(ResultStatus.ERROR, data, message)
        }

        fun <T> errorWithCause(message: String?, data:T?, throwable: Throwable? = null): UiState<T> {
            return UiState(ResultStatus.ERROR,  data, message, throwable)
        }

        fun <T> empty(): UiState<T> {
            return UiState(ResultStatus.EMPTY, null, null)
        }

        fun <T> create(
            status: ResultStatus,
            data: T?,
            message: String? = null,
            throwable: Throwable? = null
        ): UiState<T> {
            return UiState(status, data, message, throwable)
        }
    }
}
