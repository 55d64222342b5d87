/*
 * Decides whether the device and its environment count as domestic or overseas. A config file
 * whose first line is "cn" or "en" overrides every check. Otherwise the device is domestic when
 * the GMS version property is blank, and the region also needs the zh_CN locale.
 */
package com.quamedex.bases.utils

import android.content.Context
import com.quamedex.bases.system.SystemProperties
import java.io.File

object RegionEnvUtil {

    /**
     * 判断 是不是国内版的设备
     */
    @JvmStatic
    val isDomesticDevice: Boolean
        get() {
            // Example: with no config file and an empty or missing gmsversion property, this is
            // true.
            return (readRegionConfig() ?: SystemProperties["ro.com.google.gmsversion", ""].isNullOrBlank())
        }

    /**
     * 判断 环境是国内的
     * 系统属性是国内版的设备，并且语言是中文的
     */
    @JvmStatic
    fun isDomesticRegion(context: Context = AppUtils.getApplication()): Boolean {
        return readRegionConfig() ?: (isDomesticDevice && isChineseLocale(context))
    }

    @JvmStatic
    private fun isChineseLocale(context: Context = AppUtils.getApplication()) = readRegionConfig() ?: when (AppUtils.getLocaleString(context)) {
        "zh_CN" -> true
        else -> false
    }

    @JvmStatic
    private fun readRegionConfig(): Boolean? {
        var version: String? = null
        try {
            val config = File("/twdataconfig/DomesticOverseas")
            if (config.exists()) {
                config.inputStream().bufferedReader().use {
                    // Only the first line is read and trimmed; a read error is logged and leaves
                    // version null.
                    version = it.readLine().trim()
                }
            }
        } catch (e: Exception) {
            LogUtils.logError("EnvUtil", e, "Read os ver occ err.")
        }
        // Any other content, such as "CN", returns null, so callers fall back to the property and
        // locale checks.
        return when (version) {
            "cn" -> true
            "en" -> false
            else -> null
        }
    }

    /**
     * 判断 是不是非国内版（海外版）的设备
     */
    @JvmStatic
    val isOverseasDevice: Boolean get() = !isDomesticDevice

    /**
     * 判断 环境是不是非国内版的（海外版）
     */
    @JvmStatic
    fun isOverseasRegion(context: Context = AppUtils.getApplication()): Boolean {
        return !isDomesticRegion(context)
    }
}
