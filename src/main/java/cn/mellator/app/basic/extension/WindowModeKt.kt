/*
 * Reads the activity's windowing mode by reflection on API 29 and up. It goes through the
 * configuration's windowConfiguration field to its mWindowingMode int, returning either the raw
 * int or a readable name. It also reports multi-window state on API 24 and up. The reflective
 * readers catch any Exception and log a warning, returning 0 or null. Nothing is cached, so each
 * call reflects again.
 */
package cn.mellator.app.basic.extension

import android.app.Activity
import android.os.Build
import com.quamedex.bases.utils.LogUtils

fun Activity.getWindowingMode(): Int {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        return try {
            // 尝试通过反射获取 windowingMode
            val configClass = resources.configuration.javaClass
            val windowConfigField = configClass.getDeclaredField("windowConfiguration")
            // setAccessible lifts Java access checks on the non-public field. Any failure lands in
            // the catch and yields 0.
            windowConfigField.isAccessible = true

            val windowConfig = windowConfigField.get(resources.configuration)
            // A null windowConfiguration yields 0, the same value as a failure or an older API, so
            // a 0 result cannot tell these cases apart.
            if (windowConfig == null) {
                0
            } else {
                val windowingModeField = windowConfig.javaClass.getDeclaredField("mWindowingMode")
                windowingModeField.isAccessible = true
                windowingModeField.getInt(windowConfig)
            }
        } catch (e: Exception) {
            // 如果反射失败，返回未定义模式
            LogUtils.warn("WindowMode", "Reflection failed: ${e.message}")
            0
        }
    } else {
        // Android 10 以下返回未定义模式
        return 0
    }
}

/**
 * Reads windowingMode through windowConfiguration, as getWindowingMode does. Null means below
 * API 29 or a reflection failure. Values other than 1 through 5 map to "unknown".
 */
fun Activity.getWindowingModeName(): String? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        return try {
            // 通过反射获取 windowingMode 属性
            val configClass = resources.configuration.javaClass
            val windowConfigField = configClass.getDeclaredField("windowConfiguration")
            windowConfigField.isAccessible = true
            val windowConfig = windowConfigField.get(resources.configuration)
            // Unlike getWindowingMode, there is no null check here. A null windowConfig throws
            // NullPointerException on javaClass, which the catch turns into null.
            val windowingModeField = windowConfig.javaClass.getDeclaredField("mWindowingMode")
            windowingModeField.isAccessible = true

            val windowingMode = windowingModeField.getInt(windowConfig)
            // Raw values 3 and 4 both read as "split-screen", so the name cannot tell them apart.
            // getWindowingMode gives the raw value.
            when (windowingMode) {
                1 -> "fullscreen"
                2 -> "picture-in-picture"
                3,
                4 -> "split-screen"
                5 -> "freeform"
                else -> "unknown"
            }
        } catch (e: Exception) {
            // 如果反射失败，返回null
            LogUtils.warn("WindowMode", "Reflection failed: ${e.message}")
            null
        }
    } else {
        // Android 9.0 (API 28) 及以下平台
        return null
    }
}

fun Activity.isInMultiWindow(): Boolean {
    // Below API 24 isInMultiWindowMode does not exist, so false is reported.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        isInMultiWindowMode
    } else {
        false
    }
}
