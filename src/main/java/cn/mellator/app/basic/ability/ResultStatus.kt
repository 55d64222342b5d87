package cn.mellator.app.basic.ability

/**
 * The state a [Result] or [UiState] is in; Init is only used by [UiState.init].
 */
enum class ResultStatus {
    Init,
    LOADING,
    SUCCESS,
    ERROR,
    EMPTY
}
