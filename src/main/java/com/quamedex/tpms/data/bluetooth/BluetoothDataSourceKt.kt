/*
 * Helpers for lookups over two kinds of map: device lists keyed by a device type's name, and a
 * string-to-string state map read back as Boolean, Int or Long. The timing constants and TAG are
 * private to this file. A missing key yields the empty list or the given default, while a present
 * but unparsable value is handed to Kotlin's string conversions.
 */
package com.quamedex.tpms.data.bluetooth

import com.quamedex.tpms.bean.name
import com.quamedex.tpms.bean.DeviceType
import com.quamedex.tpms.db.TpmsDevice

private const val TAG = "TPMSBluetooth"

/** 定时检查间隔（`15分钟`），单位（毫秒(`ms`)） */
private const val CHECK_INTERVAL_MS: Int = 15 * 60 * 1000

/** 过期时间，单位（毫秒(`ms`)） */
private const val EXPIRE_MS: Long = 30 * 60 * 1000L

/** 重试次数（最大`5次`） */
private const val RETRY_COUNT = 5

/** 发送间隔，单位（毫秒(`ms`)） */
private const val SEND_INTERVAL_MS = 600L

/** 获取设备列表 */
fun getDevices(
    map: Map<String, List<TpmsDevice>>,
    type: DeviceType,
): List<TpmsDevice> = map[type.name] ?: emptyList()

/** 是否存在某个状态（通过 key） */
fun getBoolean(map: HashMap<String, String>, key: String, def: Boolean = false): Boolean {
    // A missing key returns def; a present value is true only for "true" in any letter case, and
    // any other text gives false.
    val value = map[key] ?: return def
    return value.toBoolean()
}

/** 获取整型类型的状态值 */
fun getInt(map: HashMap<String, String>, key: String, def: Int? = null): Int? {
    val value = map[key] ?: return def
    // Only an absent key falls back to def; non-numeric text such as "abc" makes toInt throw
    // NumberFormatException.
    return value.toInt()
}

/** 获取长整型类型的状态值 */
fun getLong(map: HashMap<String, String>, key: String, def: Long? = null): Long? {
    val value = map[key] ?: return def
    return value.toLong()
}

/** 查找第一个符合规则的设备 */
private fun Map<String, List<TpmsDevice>>.findDevice(findByRule: (TpmsDevice) -> Boolean): TpmsDevice? {
    // Lists are scanned in the map's iteration order, so with several matches the one returned
    // depends on which list comes first.
    for (value in this.values) {
        val targetDevice = value.firstOrNull { device -> findByRule(device) }
        if (targetDevice != null) {
            return targetDevice
        }
    }
    return null
}

/** 获取已存在的设备内的所有设备 */
private fun Map<String, List<TpmsDevice>>.getDevicesOfType(type: DeviceType): List<TpmsDevice> {
    return this[type.name] ?: emptyList()
}
