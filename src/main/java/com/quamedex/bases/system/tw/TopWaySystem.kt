/*
 * Implements ISystem for a TopWay unit: it drives the radio through TwUtilHelper source requests
 * and writes, and takes platform name and detail from a CommonAndroidSystem. When the init config
 * asks for ACC events, the constructor registers a PowerEvent handler whose arg1 is stored in
 * mAccEvent, which isAccOn and isFakeShutdown read. The navigation settings intent targets the
 * system settings page, falling back to the car settings app when that page is missing or not
 * exported.
 */
package com.quamedex.bases.system.tw

import android.content.ComponentName
import android.content.Intent
import android.os.Message

import com.quamedex.bases.BasicComponentInitializer
import com.quamedex.bases.media.MediaCtrlOrder
import com.quamedex.bases.media.SpecialOrder
import com.quamedex.bases.system.CommonAndroidSystem
import com.quamedex.bases.system.ISystem
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.DFLog

open class TopWaySystem : ISystem, TwUtilHelper.TwCmdHandler {
    private val TAG = "TopWaySystem"
    /**
     * Only platformName and platformDetail are forwarded here; everything else is handled by this
     * class.
     */
    private val delegate: ISystem = CommonAndroidSystem()
    /**
     * Created on first use, either in init when ACC listening is enabled or at the first radio
     * call.
     */
    protected val mTwUtil: TwUtilHelper by lazy { TwUtilHelper() }


    /**
     * A null mSystemEventOpt counts as false, so no handler is registered and mAccEvent stays at
     * its initial value.
     */
    init {
        // 按配置监听 ACC 电源事件
        BasicComponentInitializer.get().initConfig
            .run{mSystemEventOpt?.listenerAccEvent ==true }
            .let {
                if (it){
                    mTwUtil.registerCmdHandler(object :TwUtilHelper.TwCmdHandler{
                        override fun onCommandReceive(msg: Message) {
                            mAccEvent = msg.arg1
                            DFLog.d(TAG,"PowerEvent:${msg.arg1}")
                        }
                    },TwCmd.PowerEvent)
                }
            }
        DFLog.d(TAG, "init:")
    }

    override fun platformName(defIfNullOrEmpty: String?): String? {
        return delegate.platformName(defIfNullOrEmpty)
    }

    override fun platformDetail(defIfNullOrEmpty: String?): String? {
        return delegate.platformDetail(defIfNullOrEmpty)
    }


    /**
     * Fixed at false, so desktop windows are never reported as supported.
     */
    private val supportDesktopWindowValue:Boolean by lazy { false }
    override fun supportDesktopWindow(): Boolean {
        return supportDesktopWindowValue
    }

    override fun navigationAppSettingsIntent(): Intent? {
        val navigationAppSettingsIntent = Intent().apply {
            setClassName("com.android.settings", "com.android.settings.NaviActivity")
        }

        // An empty list means nothing resolves to the settings NaviActivity; only the first
        // match's exported flag is checked.
        val listFromViewerSet = AppUtils.getApplication().packageManager
            .queryIntentActivities(navigationAppSettingsIntent, 0)

        // 系统设置页不可用时改用车辆设置中的导航选择页
        if (listFromViewerSet.isNullOrEmpty() || !listFromViewerSet[0].activityInfo.exported) {
            // setComponent replaces the settings component set above; the fragment extra is added
            // only on this fallback path, and an intent is always returned, never null.
            navigationAppSettingsIntent.setComponent(
                ComponentName(
                    "com.quamedex.carsetting",
                    "com.quamedex.carsetting.ui.MainActivity"
                )
            )
            navigationAppSettingsIntent.putExtra("carsetting.fragment", "NaviChooseFragment")
        }
        return navigationAppSettingsIntent
    }

    /**
     * Returns false only for orders outside the listed cases. A Special order whose specialOrder
     * matches none of its branches still returns true without sending anything. Previous, Next and
     * the searches first request the radio source, then send their command.
     */
    override fun ctrlLocalRadio(order: MediaCtrlOrder, is4And1: Boolean): Boolean {
        when (order) {
            MediaCtrlOrder.Previous -> requestRadioSource(mTwUtil, is4And1) { it.ctrlLocalRadioPrevious() }
            MediaCtrlOrder.Next -> requestRadioSource(mTwUtil, is4And1) { it.ctrlLocalRadioNext() }
            // The written value picks the 4-and-1 or plain local radio source; Pause writes 0 to
            // the same id and sub-command.
            MediaCtrlOrder.Play ->{
                // 播放本地电台时，需要判断是播放四合一的，还是正常的
                mTwUtil.write(
                    TwCmd.AudioVideoSource.receiveId, 0xC0,
                    if (is4And1) Source.LocalRadio4And1.value else Source.LocalRadio.value
                )
            }
            MediaCtrlOrder.Pause ->{
                mTwUtil.write(TwCmd.AudioVideoSource.receiveId, 0xC0, 0)
            }
            is MediaCtrlOrder.Special ->{
                when (order.specialOrder) {
                    is SpecialOrder.SwitchBand -> {
                        // Always requests the plain LocalRadio source by its value and ignores
                        // is4And1; the band write sends 0x2 for SwitchAMBand and 0x0 for any other
                        // SwitchBand.
                        mTwUtil.requestSource(Source.LocalRadio.value)
                        mTwUtil.write(
                            TwCmd.Radio.openId, 0x05,
                            if (order.specialOrder is SpecialOrder.SwitchAMBand) 0x2 else 0x0
                        )
                    }
                    is SpecialOrder.SearchUp -> {
                        requestRadioSource(mTwUtil, is4And1) { it.ctrlLocalRadioSearchUp(is4And1) }
                    }
                    is SpecialOrder.SearchDown -> {
                        requestRadioSource(mTwUtil, is4And1) { it.ctrlLocalRadioSearchDown(is4And1) }
                    }
                    else -> {}
                }
            }
            else ->{
                DFLog.d(
                    TAG,
                    "The radio ctrl order is not match.[is4And1:$is4And1, $order]"
                )
                return false
            }
        }
        return true
    }

    /**
     * Picks the source from is4And1, then runs cmd on the same twUtil after either branch; a null
     * cmd only requests the source.
     */
    protected fun requestRadioSource(
        twUtil: TwUtilHelper,
        is4And1: Boolean,
        cmd: ((TwUtilHelper) -> Unit)?,
    ) {
        if (is4And1) {
            twUtil.requestSource(Source.LocalRadio4And1)
        } else {
            twUtil.requestSource(Source.LocalRadio)
        }.also {
            cmd?.invoke(twUtil)
        }
    }
    /**
     * Set only by the PowerEvent handler in init; it stays 0 if no event arrives or listening is
     * off.
     */
    private var mAccEvent = 0

    /**
     * Every value except 1 counts as on, including the initial 0, so ACC reads as on until a
     * PowerEvent with arg1 1 arrives.
     */
    override fun isAccOn():Boolean{
        return mAccEvent != 1
    }
    /**
     * True only when the last PowerEvent's arg1 was 5; always false when ACC listening is
     * disabled.
     */
    override fun isFakeShutdown() = mAccEvent == 5

    /**
     * Empty; the ACC events are handled by the separate anonymous handler registered in init.
     */
    override fun onCommandReceive(msg: Message) {
    }
}
