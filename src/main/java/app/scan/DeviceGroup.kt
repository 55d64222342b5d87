/*
 * Groups scan records by described device under one shared type string.
 */
package app.scan

import com.quamedex.tpms.data.bluetooth.BleScanRecord

class DeviceGroup(val type:String, val devices: List<DeviceInfo>){
    class DeviceInfo(val deviceDesc:String, val results: List<BleScanRecord>)
}
