/*
 * Holds app-wide settings as observable state. The floating-window switch is stored with SPUtils
 * under isEnableFloating and mirrored in a StateFlow. Pressure and temperature units live in
 * FlowValueHolder objects seeded from UserSettings, whose change hooks send a local UNIT_CHANGED
 * broadcast. The seeds are unwrapped with !!, so a null unit throws when the object is first
 * initialised.
 */
package com.quamedex.tpms.data

import android.content.Intent
import com.quamedex.bases.utils.SPUtils
import com.quamedex.tpms.TPMSApplication
import com.quamedex.tpms.config.UserSettings
import com.quamedex.tpms.utils.FlowValueHolder
import com.quamedex.tpms.utils.LocalBroadcastHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object TpmsSettings {

    fun isEnableFloating(): Boolean {
        return enableFloatingFlow.value
    }

    fun setEnableFloating(enable: Boolean) {
        // Stores the value first, then updates the flow. Setting an equal value again emits
        // nothing, because StateFlow drops equal values.
        SPUtils.putBoolean(TPMSApplication.appContext, "isEnableFloating", enable)
        enableFloatingState.value = enable
    }

    /**
     * Read from storage once, when the object is first touched, with false as the default.
     */
    private val enableFloatingState = MutableStateFlow(
        SPUtils.getBoolean(TPMSApplication.appContext, "isEnableFloating", false)
    )

    val enableFloatingFlow: StateFlow<Boolean> = enableFloatingState

    /**
     * 压力单位，变更时发送广播
     */
    val pressureUnit: FlowValueHolder<Int> = object : FlowValueHolder<Int>(
        "pressureUnit", UserSettings.getInstance().pressureUnit!!
    ) {
        // Tags the broadcast with UNIT_TYPE pressure so that receivers can tell it apart from a
        // temperature change carrying the same action.
        override fun onValueChanged(value: Int) {
            LocalBroadcastHelper.getInstance().sendBroadcast(
                Intent("tpms.intent.action.UNIT_CHANGED")
                    .putExtra("tpms.intent.extra.UNIT_TYPE", "pressure")
                    .putExtra("tpms.intent.extra.UNIT_VALUE", value)
            )
        }
    }

    /**
     * 温度单位，变更时发送广播
     */
    val temperatureUnit: FlowValueHolder<Int> = object : FlowValueHolder<Int>(
        "temperatureUnit", UserSettings.getInstance().temperatureUnit!!
    ) {
        // Same broadcast as pressureUnit, but tagged temperature.
        override fun onValueChanged(value: Int) {
            LocalBroadcastHelper.getInstance().sendBroadcast(
                Intent("tpms.intent.action.UNIT_CHANGED")
                    .putExtra("tpms.intent.extra.UNIT_TYPE", "temperature")
                    .putExtra("tpms.intent.extra.UNIT_VALUE", value)
            )
        }
    }
}
