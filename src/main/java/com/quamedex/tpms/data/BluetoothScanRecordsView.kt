/*
 * A floating debug panel over other apps listing the Bluetooth scan tree and the log lines. show
 * inflates the panel, adds it to the WindowManager, and starts one coroutine job that collects
 * both flows into the panel's two text views. dismiss cancels that job and removes the view.
 * binding marks whether the panel is shown: show does nothing while it is set, and dismiss does
 * nothing while it is null. Both bodies run through MainThreadExecutor, so these fields change
 * only there.
 */
package com.quamedex.tpms.data

import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import app.scan.DeviceGroup
import app.ui.binding.FloatingBleDebuggerBinding
import cn.mellator.app.basic.extension.applyOverlayType
import cn.mellator.app.basic.extension.checkOverlayPermission
import cn.mellator.app.basic.util.task.ApplicationScope
import cn.mellator.app.basic.util.task.MainThreadExecutor
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.TPMSApplication
import com.quamedex.tpms.data.bluetooth.BleScanRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Overlay panel with the Bluetooth scan records (DataRepo.getNodesFlow) and the source's log lines
 * (DataRepo.observeLogs). show and dismiss may be called from any thread; the window work runs on
 * the main thread. Nothing is shown without the overlay permission.
 */
class BluetoothScanRecordsView {

    private val context = TPMSApplication.context
    private val windowManager = context.getSystemService(WindowManager::class.java)
    /**
     * Non-null exactly while the panel is attached to the window manager.
     */
    private var binding: FloatingBleDebuggerBinding? = null
    private var job: Job? = null

    fun show() = MainThreadExecutor.execute {
        // A repeated show, or one without the overlay permission, leaves things as they are.
        if (binding != null || !checkOverlayPermission(context)) return@execute
        val newBinding = FloatingBleDebuggerBinding.inflate(LayoutInflater.from(context))
        try {
            // If addView throws, binding stays null, so a later show can try again.
            windowManager.addView(newBinding.root, layoutParams())
        } catch (e: Exception) {
            LogUtils.error("BluetoothScanRecordsView", e, "show failed")
            return@execute
        }
        binding = newBinding
        // Dispatchers.Main lets the collectors set text directly. collect suspends for as long as
        // its flow runs, so the node flow needs its own child launch. Cancelling job stops both
        // collectors.
        job = ApplicationScope.launch(Dispatchers.Main) {
            launch {
                DataRepo.getNodesFlow().collect { nodes ->
                    newBinding.tvDebuggerInfo.text = nodes.joinToString("\n") { describe(it.data) }
                }
            }
            DataRepo.observeLogs().collect { newBinding.logs.text = it.joinToString("\n") }
        }
    }

    fun dismiss() = MainThreadExecutor.execute {
        val current = binding ?: return@execute
        job?.cancel()
        job = null
        // The fields are cleared before the view is removed, so a show posted afterwards builds a
        // fresh panel.
        binding = null
        windowManager.removeView(current.root)
    }

    /** One line a node: the device type name, a device with its record count, or a record. */
    private fun describe(data: Any?): String = when (data) {
        is DeviceGroup.DeviceInfo -> "  ${data.deviceDesc} (${data.results.size})"
        is BleScanRecord -> "    ${data.time} ${data.device?.tireLoc?.easyName ?: "-"} rssi:${data.scanResult.rssi}"
        else -> data.toString()
    }

    /**
     * The panel is not focusable or touchable, so touches and keys pass through to whatever lies
     * beneath. It wraps its content at the top-start corner, and RGBA_8888 gives it an alpha
     * channel.
     */
    private fun layoutParams() = WindowManager.LayoutParams().applyOverlayType().apply {
        format = PixelFormat.RGBA_8888
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        gravity = Gravity.TOP or Gravity.START
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }
}
