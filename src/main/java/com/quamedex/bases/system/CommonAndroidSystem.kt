/*
 * Supplies platform information for devices that are not TopWay platforms. Names come from
 * android.os.Build, with the caller's fallback used when the Build value is empty. Readiness,
 * enablement and radio control all report false, and no launch intent is offered.
 */
package com.quamedex.bases.system

import android.content.Intent
import android.os.Build
import com.quamedex.bases.utils.LogUtils
import radio.RadioOrder

open class CommonAndroidSystem internal constructor() : PlatformInfoProvider {
    private var systemInfo: StateSource? = null

    /**
     * 获取平台名称：优先 Build.MODEL，为空时使用 fallback
     */
    override fun getPlatformName(fallback: String?): String? {
        return firstNonEmpty(Build.MODEL, fallback)
    }

    /**
     * 获取平台描述：优先 Build.DEVICE，为空时使用 fallback
     */
    override fun getPlatformDetail(fallback: String?): String? {
        return firstNonEmpty(Build.DEVICE, fallback)
    }

    /**
     * 获取首个非空字符串
     */
    private fun firstNonEmpty(first: String?, second: String?): String? {
        // If Build.MODEL or Build.DEVICE is null or empty, the fallback is used, but only when it
        // is not null. For example, ("", null) returns "" and (null, "X") returns "X".
        if (first.isNullOrEmpty() && second != null) {
            return second
        }
        return first
    }

    override fun getLaunchIntent(): Intent? = null

    override fun getStateSource(): StateSource? = systemInfo

    override fun isReady(): Boolean {
        return false
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun isEnabled(): Boolean = false

    /**
     * Radio control is not implemented here, so the request is only logged and the result is
     * always false.
     */
    override fun setState(order: RadioOrder, enabled: Boolean): Boolean {
        LogUtils.debug(
            "CommonAndroidSystem",
            "ctrlLocalRadio is not impl. do nothing.[is4And1:$enabled, $order]"
        )
        return false
    }
}
