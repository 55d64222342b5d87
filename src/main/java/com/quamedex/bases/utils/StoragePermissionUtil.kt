/*
 * Reports whether the app holds both the external storage read and write permissions, using either
 * the shared application or a given context.
 */
package com.quamedex.bases.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object StoragePermissionUtil {
@JvmStatic
fun hasStorageAccess(): Boolean = hasStoragePermissions(AppContextHolder.getApplication())

@JvmStatic
fun hasStoragePermissions(context: Context): Boolean {
    return context.hasAllPermissions(
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    )
}

/**
 * 检查权限是否已授予。
 */
private fun Context.hasPermission(permission: String): Boolean {
    // Below API 23 (M), runtime checks are skipped and every permission counts as granted.
    return !SdkUtils.isAtLeastSdk(Build.VERSION_CODES.M)
            || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}

private fun Context.hasAllPermissions(permissions: Array<String>): Boolean {
    // The first missing permission returns false; an empty array returns true.
    for (permission in permissions) {
        if (hasPermission(permission).not()) {
            return false
        }
    }
    return true
}
}
