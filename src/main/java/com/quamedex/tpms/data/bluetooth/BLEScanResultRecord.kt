package com.quamedex.tpms.data.bluetooth

import com.quamedex.tpms.db.TpmsDevice
import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * @param time 获取到数据时的时间戳
 * @param descriptionText 设备描述
 * @param scanResult 扫描到的原始数据
 * @param sourceParser 数据协议源设备
 * @param device 数据对应配置的设备
 * @param isDeviceMatchingState 配置设备在配对过程中
 */
data class BleScanRecord(
    val time: Long,
    val descriptionText:String,
    val scanResult: ScanResult,
    val sourceParser: BleTpmsParser?,
    val device: TpmsDevice?,
    val isDeviceMatchingState:Boolean
)
