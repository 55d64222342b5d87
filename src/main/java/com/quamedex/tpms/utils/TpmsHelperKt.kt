/*
 * Turns tire-pressure readings into stored records, names a reading's tire position, and lets the
 * user switch the TPMS data source. A reading is matched to a WheelPosition by tire type id and
 * vehicle type; with no match, toRecord returns null and saveRecord stores nothing. Switching runs
 * in the activity's lifecycle scope: it makes sure the current vehicle type is one the new source
 * supports, stores the source, shows a reboot tip, sets a "reboot" value, and two seconds later
 * restarts the process through an alarm that starts TPMSService.
 */
@file:JvmName("TpmsHelperKt")

package com.quamedex.tpms.utils

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Process
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.ui.binding.RebootTipsBinding
import cn.mellator.app.basic.extension.dpToPx
import cn.mellator.app.basic.extension.contentFrame
import cn.mellator.libs.tpms.api.DataSource
import cn.mellator.libs.tpms.api.SensorLocation
import cn.mellator.libs.tpms.api.WheelPosition
import cn.mellator.libs.tpms.api.TireLocationValues
import com.quamedex.bases.utils.getAppString
import com.quamedex.bases.utils.LogUtils
import com.quamedex.bases.utils.SdkUtils
import com.quamedex.bases.utils.set
import com.quamedex.tpms.R
import com.quamedex.tpms.TPMSApplication
import com.quamedex.tpms.activity.VehicleSelectDialog
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.bean.TireStateSet
import com.quamedex.tpms.config.getPositionName
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.db.TPMSData
import com.quamedex.tpms.db.TpmsDataStore
import com.quamedex.tpms.db.TpmsDevice
import com.quamedex.tpms.service.TPMSService
import kotlinx.coroutines.launch

/**
 * Builds a TPMSData row for the given device, copying the reading's values and its leak,
 * low-battery and signal-lost states into a TireStateSet; returns null when the reading matches no
 * known tire position.
 */
fun TirePressureBean.toRecord(device: TpmsDevice): TPMSData? {
    // The matched position is discarded; only whether a match exists decides if a record is built.
    findTireDefinition() ?: return null
    val flagValues =
        TireStateSet().also { it.isAirLeakage = isAirLeakage; it.isBatLow = isBatLow;
            it.isSignalLost = isSignalLost }

    return TPMSData(
        tpmsDevice = device,
        states = flagValues,
        kpa = kpa,
        psi = psi,
        bar = bar,
        temperatureC = temperatureC,
        temperatureF = temperatureF,
        batVal = batVal
    )
}

/**
 * Returns the first entry of WheelPosition.TireLocationValues whose typeId equals the reading's
 * locTire raw value and whose vehicle type code equals vehicleInfo's type, or null when none
 * match.
 */
fun TirePressureBean.findTireDefinition(): WheelPosition? {
    return WheelPosition.TireLocationValues.find { sensor ->
        sensor.typeId == locTire.rawValue &&
                sensor.vehicleType.code == vehicleInfo?.type
    }
}

/**
 * Prefers the matched position's localized name; with no match or no name it falls back to the
 * vehicle type as text, which is "null" when vehicleInfo is null.
 */
fun TirePressureBean.getSourceName(): String {
    val pos = findTireDefinition()
    if (pos != null) {
        pos.getPositionName(TPMSApplication.appContext)?.let { return it }
    }
    return this.vehicleInfo?.type.toString()
}

fun hasNoRestriction(): Boolean {
    return !LocalizedResources.isSystemReady()
}
fun showDataSourceSelector(activity: ComponentActivity) {
    val items = mutableListOf<String>().apply {
        add(getAppString(R.string.data_source_peripheral))
        add(getAppString(R.string.data_source_peripheral_2))
        add(getAppString(R.string.data_source_original_vehicle))
        add(getAppString(R.string.data_source_original_vehicle_tw_aidl))
        // Bluetooth is only listed on SDK 21 and up, so indexes 0 to 3 are fixed and index 4
        // exists only on those versions.
        if (SdkUtils.isAtLeastSdk(21))
            add(getAppString(R.string.data_source_bluetooth))
    }.toTypedArray<CharSequence>()

    val themedContext = ContextThemeWrapper(activity, R.style.AlertDialog)

    val customTitle = TextView(themedContext).apply {
        setText(R.string.data_source_setting_tips)
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            activity.resources.getDimension(R.dimen.alertDialog_title_text_size)
        )
        val padding = dpToPx(8)
        setPadding(padding, padding, padding, padding)
    }

    AlertDialog.Builder(themedContext)
        .setCustomTitle(customTitle)
        .setItems(items) { dialog, which ->
            LogUtils.info("DataSourceSelector", "which = $which")
            // Maps the tapped index to a source in the list's order; index 4 can only be tapped
            // when the Bluetooth item was added.
            val targetSource = when (which) {
                0 -> DataSource.PeripheralUsb1
                1 -> DataSource.PeripheralUsb2
                2 -> DataSource.OriginalVehicleTwCmCpy
                3 -> DataSource.OriginalVehicleTwAidl
                4 -> DataSource.Bluetooth
                else -> null
            }
            // Picking the source already in use, or an unmapped index, does nothing, so no restart
            // happens.
            if (targetSource != null && targetSource != TpmsHelper.currentSourceType()) {
                activity.lifecycleScope.launch {
                    val supportedVehicles =
                        with(DataRepo) { targetSource.getSupportedVehicleTypes() }

                    // Pick the only supported vehicle type, or let the user choose once
                    var shown = false
                    // With exactly one supported type it is set directly. Otherwise the selection
                    // dialog is shown once, and the check repeats after it closes; if the type is
                    // still unsupported on that second pass, the switch is abandoned and the
                    // source stays unchanged. Example: supported {A, B}, current C, the user picks
                    // A, the next check passes. An empty list also ends in abandonment after one
                    // dialog.
                    while (DataRepo.getCurrentVehicleType() !in supportedVehicles) {
                        if (supportedVehicles.size == 1) {
                            val target = supportedVehicles.first()
                            DataRepo.setVehicleType(target)
                            break
                        } else if (!shown) {
                            val d = VehicleSelectDialog(
                                activity, supportedVehicles
                            )
                            d.awaitDismiss()
                            shown = true
                        } else {
                            return@launch
                        }
                    }
                    // Reached only once the current vehicle type is supported by the new source.
                    TpmsHelper.setDataSourceType(targetSource)
                    val binding = RebootTipsBinding.inflate(
                        activity.layoutInflater,
                        activity.contentFrame, true
                    )
                    // The restart is posted two seconds later on the tip view, so the tip can show
                    // before the process is killed.
                    binding.tvRebootTips.postDelayed({
                        restartApp()
                    }, 2000)
                    // Stores true under "reboot" through the context's set extension; this runs
                    // right away, before the delayed restart fires.
                    activity.applicationContext.set("reboot", true)
                }
            }
        }
        .create()
        .show()
}

// Schedules the service to start again right away, then kills this process
private fun restartApp() {
    val context = TPMSApplication.appContext
    // The alarm targets TPMSService, so the service is what comes back after the kill.
    val intent = Intent(context, TPMSService::class.java)
    val restartIntent = PendingIntent.getService(
        context,
        0, intent,
        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
    )
    val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // The alarm must be set before the process is killed. Its trigger time is now, so the service
    // starts again at once, and FLAG_ONE_SHOT lets the PendingIntent fire only once; Android 12+
    // wants IMMUTABLE too.
    mgr[AlarmManager.RTC, System.currentTimeMillis()] = restartIntent
    Process.killProcess(Process.myPid())
}

/**
 * Readings that match no tire position yield no record and are dropped without any error.
 */
fun TirePressureBean.saveRecord(device: TpmsDevice) {
    val record = toRecord(device)
    if (record != null) {
        TpmsDataStore.save(record)
    }
}
