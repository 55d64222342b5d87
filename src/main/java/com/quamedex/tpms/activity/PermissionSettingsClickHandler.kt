/*
 * Click handler for the location prompt that, depending on whether the system would show a
 * permission rationale, either retries loading in the activity or opens the app's system settings
 * page.
 */
package com.quamedex.tpms.activity

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat

class PermissionSettingsClickHandler(
    private val activity: MainActivity,
    private val permission: String
) : (@JvmSuppressWildcards View?) -> Unit {
    override fun invoke(p1: View?) { onSettingsClick(p1) }

    fun onSettingsClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Ask again while the system still allows it, otherwise open the app's settings page
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            with(activity) { retryLoad() }
        } else {
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // The package: scheme URI tells the settings screen which app's details to show.
                data = Uri.parse("package:${activity.packageName}")
            }.also(activity::startActivity)
        }
    }
}
