/*
 * Swaps the devices stored at two wheel indices of the current vehicle type. It loads that type's
 * devices and maps both indices to wheel positions of the same type. It saves each present device
 * with the other's position and its upload flag cleared. It then swaps the two pressure beans held
 * by the data source, notifies each with its moved device, and reports the result.
 */
package com.quamedex.tpms.data.bluetooth

import cn.mellator.libs.tpms.api.VehicleType
import cn.mellator.libs.tpms.api.WheelPosition
import cn.mellator.libs.tpms.api.TireLocationValues
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.db.TpmsDao2
import com.quamedex.tpms.db.TpmsDevice

/**
 * 在当前车型下交换 [fromLoc] 与 [toLoc] 两个位置上的设备，保存后通知更新并回报交换结果。
 */
internal class ExchangeTireLocationJob(
    private val dataSource: BluetoothDataSource,
    private val fromLoc: Int,
    private val toLoc: Int,
) {

    fun run() {
        // 按照当前车辆类型查询设备
        val deviceList = TpmsDao2.getDevicesByVehicleType(DataRepo.getCurrentVehicleType().code)

        // Either lookup is null when no device sits at that index.
        val fromDevice = deviceList.firstOrNull { it.tireLoc.wheelIndex == fromLoc }
        val toDevice = deviceList.firstOrNull { it.tireLoc.wheelIndex == toLoc }

        // 只取当前车辆类型具有的位置
        val currentVehicleType = DataRepo.getCurrentVehicleType()
        var loc1Tmp: WheelPosition? = null
        var loc2Tmp: WheelPosition? = null
        // Because of the else-if, equal fromLoc and toLoc set only loc1Tmp, so the job then
        // returns at the null checks.
        for (tireLoc in WheelPosition.TireLocationValues) {
            if (tireLoc.vehicleType != currentVehicleType) continue
            if (tireLoc.wheelIndex == fromLoc) {
                loc1Tmp = tireLoc
            } else if (tireLoc.wheelIndex == toLoc) {
                loc2Tmp = tireLoc
            }
            if (loc1Tmp != null && loc2Tmp != null) break
        }

        LogUtils.error("TPMSBluetooth", """
                exchangeTireLocation 
                    ${deviceList.joinToString()}
                    $fromLoc:$fromDevice
                    $toLoc:$toDevice
                    loc1Tmp:$loc1Tmp
                    loc2Tmp:$loc2Tmp
            """.trimIndent())

        // Both early returns exit without saving anything or calling forwardExchangeResult.
        if (loc1Tmp == null) return
        if (loc2Tmp == null) return
        val changedSet = mutableListOf<TpmsDevice>()
        if (fromDevice != null) {
            // With one slot empty, the single device simply moves: a device at index 1 exchanged
            // with empty index 3 is saved with index 3's position.
            changedSet.add(fromDevice.copy(
                tireLoc = loc2Tmp, uploaded = false))
        }
        if (toDevice != null) {
            changedSet.add(toDevice.copy(
                tireLoc = loc1Tmp, uploaded = false))
        }
        var exchangeRet = false
        if (changedSet.isNotEmpty()) {
            LogUtils.info("TPMSBluetooth", "exchange changed:${changedSet.joinToString()}")
            TpmsDao2.insertDevices(changedSet)
            // 1. 直接获取并交换胎压
            val tp1 = dataSource.getTirePressureBean(fromLoc)
            val tp2 = dataSource.getTirePressureBean(toLoc)

            // 2. 交换后的更新
            tp1.locTireValue = toLoc
            tp2.locTireValue = fromLoc

            // 通知ui更新位置
            dataSource.forwardReplace(fromLoc, tp2)
            dataSource.forwardReplace(toLoc, tp1)

            // 3. 通知 UI
            var device = changedSet.firstOrNull { it.tireLoc.wheelIndex == tp1.locTireValue }
            dataSource.forwardNotifyTirePressure(tp1, device)
            device = changedSet.firstOrNull { it.tireLoc.wheelIndex == tp2.locTireValue }
            dataSource.forwardNotifyTirePressure(tp2, device)
            exchangeRet = true
        }
        // False only when neither index held a device.
        dataSource.forwardExchangeResult(fromLoc, toLoc, exchangeRet)
    }
}
