/*
 * Pairs a read-only typed value with a read-only boolean flag.
 */
package cn.mellator.app.basic.data

/**
 * Field — 字段值与其标记
 */
interface Field<T> {
    val value: T
    val isFlag: Boolean
}
