/*
 * Exposes device identifiers as strings: a unique ID that UniqueIdGetter produces once and keeps
 * in memory, and hardware IDs read through DeviceUtils, each replaced by "0" when null or empty.
 * getCid combines the N and O IDs into one.
 */
package com.quamedex.bases.device

import com.quamedex.bases.device.unique_id.UniqueIdGetter
import com.quamedex.bases.utils.DFLog
import com.quamedex.bases.utils.DeviceUtils

object Device {

    /**
     * Volatile so a value stored by one thread is seen by others; getUniqueId fills it on first
     * use and clearCurrentUniqueIdInMemory resets it, so the next call asks UniqueIdGetter again.
     */
    @Volatile
    private var internalUniqueId: String? = null

    fun clearCurrentUniqueIdInMemory() {
        internalUniqueId = null
    }

    fun getUniqueId(): String {
        // Read once into a local so the null check and the returned value come from the same read
        // of the field.
        var uniqueId = internalUniqueId
        if (uniqueId == null) {
            uniqueId = UniqueIdGetter().get()
            DFLog.d("Device", "uniqueId=$uniqueId")
            internalUniqueId = uniqueId
        }
        return uniqueId
    }

    fun getCid(): String {
        val deviceN = getCidN();
        // The N ID counts as unusable when it is the "0" placeholder from getCidN or starts with
        // sixteen zero digits; then the O ID is returned, which may itself be "0".
        if ("0" == deviceN || deviceN.startsWith("0000000000000000")) {
            return getCidO();
        }
        return deviceN;
    }

    fun getCidN(): String {
        val deviceIdN = DeviceUtils.getDeviceIdN()
        return if (deviceIdN.isNullOrEmpty()) "0" else deviceIdN;
    }

    fun getCidO(): String {
        val deviceIdO = DeviceUtils.getDeviceIdO()
        return if (deviceIdO.isNullOrEmpty()) "0" else deviceIdO;
    }

    /**
     * 主板芯片SNO
     */
    fun getMcuId(): String {
        val mcuId = DeviceUtils.getMcuId()
        return if (mcuId.isNullOrEmpty()) "0" else mcuId;
    }

    /**
     * CPU芯片ID
     */
    fun getCpuId(): String {
        val cpuId = DeviceUtils.getCpuId()
        return if (cpuId.isNullOrEmpty()) "0" else cpuId;
    }
}
