/*
 * An immutable holder pairing a status of any type with optional data, message and cause.
 */
package cn.mellator.app.basic.ability

open class BaseResult<T,STATUS> constructor(
    val status: STATUS,
    val data: T?,
    val message: String?,
    val throwable: Throwable? = null
)
