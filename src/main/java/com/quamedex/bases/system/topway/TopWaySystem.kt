/*
 * Maps RadioOrder values onto writes through the shared TwUtilHelper and tracks a power state
 * reported by power events. It also answers platform name and detail queries through
 * CommonAndroidSystem, builds a launch intent, and exposes an AccEventService as its state source.
 * The power listener is attached only when the system provider's secondaryFlag is true. Otherwise
 * powerState stays 0, so isAvailable is always true and isReady always false.
 */
package com.quamedex.bases.system.topway

import android.content.ComponentName
import android.content.Intent
import android.os.Message
import com.quamedex.bases.ComponentHolder
import com.quamedex.bases.system.CommonAndroidSystem
import com.quamedex.bases.system.PlatformInfoProvider
import com.quamedex.bases.system.StateSource
import com.quamedex.bases.system.SystemProperties
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.LogUtils
import radio.RadioMode
import radio.RadioOrder

open class TopWaySystem : PlatformInfoProvider, TwUtilHelper.TwEventListener {
    private val propertyMapper = CommonAndroidSystem()
    /**
     * False only while the last power event carried arg1 == 1; the default 0 gives true.
     */
    override fun isAvailable(): Boolean = powerState != 1
    override fun isEnabled(): Boolean = "1" == SystemProperties["persist.tw.forcepip"]

    private var powerState = 0


    protected val radioController: TwUtilHelper by lazy { TwUtilHelper.getInstance() }

    init {
        // This runs during construction, so this access initialises the lazy radioController at
        // once when the flag is set.
        if (ComponentHolder.getInstance().builder.systemProvider?.secondaryFlag == true) {
            radioController.addListener({ msg ->
                powerState = msg.arg1
                LogUtils.debug(TAG, "PowerEvent:" + msg.arg1)
            }, TwEventType.PowerEvent)
        }
        LogUtils.debug(TAG, "init:")
    }

    /**
     * Returns false only for an order outside the listed cases that is not a RadioModeOrder. Every
     * other order, including a RadioModeOrder whose mode matches none of the three branches,
     * returns true.
     */
    override fun setState(order: RadioOrder, is4And1: Boolean): Boolean {
        when (order) {
            // Both button orders first select the radio source volume for the 4-in-1 or plain
            // variant, then write a ButtonEvent with 1 and the button number (21 here, 19 below).
            RadioOrder.Button21 -> requestRadioSource(
                radioController,
                is4And1
            ) {
                it.twUtilWrapper.write(
                    TwEventType.ButtonEvent.intCode,
                    1,
                    21
                )
            }

            RadioOrder.Button19 -> requestRadioSource(
                radioController,
                is4And1
            ) {
                it.twUtilWrapper.write(
                    TwEventType.ButtonEvent.intCode,
                    1,
                    19
                )
            }

            // Unlike the button and mode orders, this writes the source code directly without
            // calling setVolume first.
            RadioOrder.RadioSource -> radioController.write(
                TwEventType.AudioVideoSource.intCode,
                0xC0,
                if (is4And1) TwSourceType.LocalRadio4And1.code else TwSourceType.LocalRadio.code
            )

            RadioOrder.RadioOff -> radioController.write(TwEventType.AudioVideoSource.intCode, 0xC0, 0)
            else -> {
                if (order is RadioOrder.RadioModeOrder) {
                    when (val mode = order.mode()) {
                        is RadioMode.PrimaryMode -> {
                            // This branch passes the integer code of LocalRadio regardless of
                            // is4And1, unlike requestRadioSource, which chooses between the two
                            // enum sources.
                            radioController.setVolume(TwSourceType.LocalRadio.code)
                            radioController.write(
                                TwEventType.Radio.intCode,
                                5,
                                if (order.mode() is RadioMode.SecondaryMode) 2 else 0
                            )
                        }

                        is RadioMode.ToggleMode -> {
                            // In the 4-in-1 case the lambda uses the two-argument write with its
                            // own code; otherwise it writes a Radio event with 1 and 1, while
                            // AltMode below writes 1 and 0.
                            requestRadioSource(
                                radioController,
                                is4And1
                            ) { ctrl: TwUtilHelper ->
                                if (is4And1) ctrl.write(0x9e0a, 4) else ctrl.write(
                                    TwEventType.Radio.intCode,
                                    1,
                                    1
                                )
                            }
                        }

                        is RadioMode.AltMode -> {
                            requestRadioSource(
                                radioController,
                                is4And1
                            ) { ctrl: TwUtilHelper ->
                                if (is4And1) ctrl.write(0x9e0a, 3) else ctrl.write(
                                    TwEventType.Radio.intCode,
                                    1,
                                    0
                                )
                            }
                        }
                    }
                } else {
                    LogUtils.debug(TAG, "The radio ctrl order is not match.[is4And1:" + is4And1 + ", " + order + "]")
                    return false
                }
            }
        }
        return true
    }

    override fun onMessage(msg: Message?) {
    }

    /**
     * setVolume always runs before the consumer, so the source is selected before the order is
     * written; a null consumer only selects the source.
     */
    protected fun requestRadioSource(
        ctrl: TwUtilHelper,
        is4And1: Boolean,
        consumer: ((TwUtilHelper) -> Unit)?
    ) {
        if (is4And1) {
            ctrl.setVolume(TwSourceType.LocalRadio4And1)
        } else {
            ctrl.setVolume(TwSourceType.LocalRadio)
        }
        consumer?.invoke(ctrl)
    }

    override fun getPlatformName(property: String?): String? {
        return propertyMapper.getPlatformName(property)
    }

    override fun getPlatformDetail(property: String?): String? {
        return propertyMapper.getPlatformDetail(property)
    }

    /**
     * True only after a power event with arg1 == 4, which requires the secondaryFlag listener from
     * init.
     */
    override fun isReady(): Boolean = powerState == 4
    override fun getLaunchIntent(): Intent? {
            val naviIntent = Intent().setClassName(
                "com.android.settings",
                "com.android.settings.NaviActivity"
            )
            // Only the first resolved activity is checked for being exported.
            val result =
                AppUtils.getApplication().packageManager.queryIntentActivities(naviIntent, 0)
            // Fall back to the car settings app when the system navigation page is not usable.
            if (result.isEmpty() || !result[0].activityInfo.exported) {
                naviIntent.setComponent(
                    ComponentName(
                        "com.quamedex.carsetting",
                        "com.quamedex.carsetting.ui.MainActivity"
                    )
                )
                // This string extra is added only on the fallback path, naming the fragment the
                // car settings activity should open.
                naviIntent.putExtra("carsetting.fragment", "NaviChooseFragment")
            }
            return naviIntent
        }
    /**
     * The lazy delegate makes every call on one TopWaySystem return the same AccEventService, so
     * its listeners and registration are shared.
     */
    override fun getStateSource(): StateSource = accStateSource

    private val accStateSource: StateSource by lazy { AccEventService() }

    companion object {
        private const val TAG = "TopWaySystem"
    }
}
