/*
 * Sets up mars xlog as the native logging backend and routes LogUtils through it. The native
 * libraries are loaded first, then Xlog is installed and its async appender opened over internal
 * and external log directories, and only then does LogUtils receive the MarsXLog adapter.
 */
@file:JvmName("LoggerInitializer")

package com.tencent.mars.xlog

import android.content.Context
import cn.mellator.app.basic.extension.isExternalStorageMounted
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.pandora.getDebugDir
import com.quamedex.tpms.pandora.getInternalLogDir
import com.quamedex.tpms.pandora.getLogDir
import com.quamedex.tpms.utils.NativeLibLoader

fun initDFLog(context: Context) {
    LogUtils.enabled = true
    NativeLibLoader.loadLibrary("c++_shared")
    NativeLibLoader.loadLibrary("marsxlog")
    // 初始化日志库
    Log.setLogImp(Xlog())
    Log.setConsoleLogOpen(isLogDebug())
    Log.appenderOpen(Xlog.LEVEL_DEBUG, Xlog.AppednerModeAsync, getInternalLogDir(context).absolutePath, getLogDir().absolutePath, "tpms-xlog", 2);
    LogUtils.setLogger(MarsXLog())
}


fun isLogDebug(): Boolean {
    val debugEnable = getDebugDir().exists()
    LogUtils.verbose("LoggerInit", "BuildConfig.DEBUG = false, Exists = $debugEnable")
    // Console output is on only when external storage is mounted and the debug directory exists.
    return isExternalStorageMounted && debugEnable
}
