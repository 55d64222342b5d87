/*
 * One clock reading in milliseconds, with its source and optional endpoint.
 */
package cn.mellator.libs.appstats

data class TimeSample(
    val millis: Long,
    val source: String,
    val endpoint: String? = null,
)
