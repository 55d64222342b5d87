/*
 * Builds the app's file locations. Most sit under a root on external storage, and the internal
 * variants sit under the app's files directory. None of these functions creates the directory.
 */
package com.quamedex.tpms.pandora

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 获取错误日志目录 - 用于存放错误日志
 */
internal fun getErrLogDir(): File {
    return File(getStorageRoot(), "errLog")
}


internal fun getInternalErrLogDir(context: Context): File {
    return File(context.filesDir, "errLog")
}

/**
 * 获取下载目录
 */
internal fun getDownloadsDir(context: Context): File? {
    // Falls back to the app-specific external "/mock/" directory only when the public Downloads
    // directory is null, and that fallback may itself be null.
    val sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    if (sdcard == null) {
        return context.getExternalFilesDir("/mock/")
    }
    return sdcard
}

/**
 * 获取Debug目录
 */
internal fun getDebugDir(): File {
    return File(Environment.getExternalStorageDirectory(), "ExampleCo/TPMS/Debug")
}

/**
 * 获取存储根目录
 */
internal fun getStorageRoot(): String {
    // The root ends with a separator, so File(getStorageRoot(), "log") resolves to the external
    // storage path followed by .stealth/tpms/log.
    return Environment.getExternalStorageDirectory()
        .absolutePath + File.separator + ".stealth" + File.separator + "tpms" + File.separator
}

/**
 * 获取配置目录
 */
internal fun getConfigDir(): File {
    return File(getStorageRoot(), "cfg")
}

/**
 * 获取偏好配置目录
 */
internal fun getPreferenceDir(): File {
    return File(getConfigDir(), "preference")
}

/**
 * 获取统计目录
 */
internal fun getStatDir(): File {
    return File(getStorageRoot(), "stat")
}

/**
 * 获取日志目录 - 用于存放日志文件
 */
internal fun getLogDir(): File {
    return File(getStorageRoot(), "log")
}

internal fun getInternalLogDir(context: Context): File {
    return File(context.filesDir, "log")
}
