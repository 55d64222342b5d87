package cn.mellator.app.basic.util

import android.app.ActivityManager
import android.app.ActivityThread
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * 查询当前进程名称
 *
 * @param context 用于在无法直接获取时查询运行中的进程
 * @return 当前进程名称，查不到时为 null
 */
fun getProcessName(context: Context): String? {
    val processName = try {
        // Application.getProcessName() exists only from API 28; older releases use ActivityThread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else ActivityThread.currentProcessName()
    } catch (_: Throwable) {
        null
    }
    return processName ?: findProcessName(
        context,
        Process.myPid()
    )
}

/**
 * 在运行中的进程列表里按 pid 查找进程名称
 *
 * @param context
 * @param pid 要查找的进程 id
 * @return 进程名称，查不到时为 null
 */
private fun findProcessName(
    context: Context,
    pid: Int
): String? {
    val am =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // May be null; on newer Android releases it lists only the caller's own processes.
    val processInfoList = am.runningAppProcesses
    if (processInfoList != null) {
        for (processInfo in processInfoList) {
            if (pid == processInfo.pid) {
                return processInfo.processName
            }
        }
    }
    return null
}

/**
 * 判断当前是否在主进程中运行
 *
 * @param context 上下文
 * @return true（如果当前进程名与包名相同），否则为 false
 */
fun isMainProcess(context: Context): Boolean {
    // Also false when the process name cannot be found.
    return context.packageName == getProcessName(context)
}
