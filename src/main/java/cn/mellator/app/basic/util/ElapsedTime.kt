/*
 * A time source exposing its start time and current time, plus a way to append a duration to a
 * StringBuilder.
 */
package cn.mellator.app.basic.util

interface ElapsedTime {
    val startTime: Long

    fun now(): Long

    fun appendDuration(builder: StringBuilder, d: Long)
}
