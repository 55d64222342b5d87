/*
 * Specializes BaseResult to ResultStatus and adds one boolean check for each of SUCCESS, LOADING,
 * ERROR and EMPTY. The companion factories fix the status and fill in the rest. Loading and empty
 * carry no data, error keeps optional data, and only errorWithCause and create pass a throwable.
 */
package cn.mellator.app.basic.ability

open class Result<T> (
    status: ResultStatus,
    data: T?,
    message: String?,
    throwable: Throwable? = null
) : BaseResult<T, ResultStatus>(status, data, message, throwable) {
    val isSuccess: Boolean
        get() = status == ResultStatus.SUCCESS
    val isLoading: Boolean
        get() = status == ResultStatus.LOADING
    val isError: Boolean
        get() = status == ResultStatus.ERROR
    val isEmpty: Boolean
        get() = status == ResultStatus.EMPTY

    /**
     * The throwable is left out, so two errors that differ only in their cause print the same
     * text.
     */
    override fun toString(): String {
        return "Result(status=$status, message=$message, data=$data)"
    }

    companion object {
        fun <T> loading(message: String? = null): Result<T> {
            return Result(ResultStatus.LOADING, null, message)
        }
        /**
         * data is nullable here, so a success can hold null data.
         */
        fun <T> success(data: T?, message: String? = null): Result<T> {
            return Result(ResultStatus.SUCCESS, data, message)
        }
        fun <T> error(message:String?,data:T? = null): Result<T> {
            return Result(ResultStatus.ERROR, data, message)
        }
        fun <T> errorWithCause(message:String?,data:T?, throwable: Throwable? = null): Result<T> {
            return  Result(ResultStatus.ERROR, data, message, throwable)
        }
        fun <T> empty(): Result<T> {
            // Unlike loading, empty also leaves the message null.
            return Result(ResultStatus.EMPTY, null, null)
        }

        fun <T> create(
            status: ResultStatus,
            data: T?,
            message: String? = null,
            throwable: Throwable? = null
        ): Result<T> {
            return Result(status, data, message, throwable)
        }
    }
}
