/*
 * Sealed root for TPMS data; NoData is the singleton case for absent data.
 */
package com.quamedex.tpms.data

/**
 * TPMS数据基类 - 使用密封类
 */
sealed class TpmsData {
    data object NoData : TpmsData()
}
