/*
 * Builds a new array of the two parser instances on each invocation.
 */
package com.quamedex.tpms.data.bluetooth

/**
 * 创建可用的蓝牙胎压数据解析器。
 */
internal object DataSourcesLazyInit : () -> Array<BleTpmsParser> {

    override fun invoke(): Array<BleTpmsParser> = arrayOf(
        TCBle(),
        BcsTpmsParser(),
    )
}
