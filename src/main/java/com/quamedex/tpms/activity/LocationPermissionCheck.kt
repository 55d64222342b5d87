/*
 * Checks fine and coarse location permissions through the activity and returns a labelled pass
 * flag. When one is missing, it shows a prompt whose tap goes to PermissionSettingsClickHandler;
 * when all are granted, it announces that with a local broadcast.
 */
package com.quamedex.tpms.activity

import android.Manifest
import android.content.Intent
import cn.mellator.app.basic.extension.setClickListenerWithView
import com.quamedex.tpms.R
import com.quamedex.tpms.utils.LocalBroadcastHelper

class LocationPermissionCheck(private val activity: MainActivity)
    : suspend () -> Pair<String, Boolean> {
    override suspend operator fun invoke(): Pair<String, Boolean> {
        val locationPermissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        // Holds the permission that is still missing, or null when all are granted
        val denied = with(activity) { checkLocationPermission(locationPermissions) }

        if (denied != null) {
            val bleBinding = activity.showMessage(R.string.please_enable_location_permissions)
            // The handler gets the missing permission so it can choose between asking again and
            // opening settings.
            bleBinding.container.setClickListenerWithView(PermissionSettingsClickHandler(activity, denied))
        } else {
            LocalBroadcastHelper.getInstance().sendBroadcast(Intent("tpms.intent.action.PERMISSION_LOCATION_GRANTED"))
        }
        return "LocationRequestEnable" to (denied == null)
    }
}
