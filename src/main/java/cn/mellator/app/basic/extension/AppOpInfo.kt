/*
 * Sealed set of app-op descriptors, each fixing a name, a code and a restricted flag.
 */
package cn.mellator.app.basic.extension

import android.os.Build

sealed class AppOpInfo(
    val name: String,
    val code: Int,
    val isRestricted: Boolean
) {
    class RestrictedSettingsOp : AppOpInfo("android:access_restricted_settings", Build.VERSION_CODES.TIRAMISU, true)
}
