package com.quamedex.tpms.service

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import app.ui.binding.FloatingTpmsWindowBinding
import cn.mellator.app.basic.extension.applyOverlayType
import cn.mellator.app.basic.extension.checkOverlayPermission
import cn.mellator.app.basic.util.task.ApplicationScope
import cn.mellator.libs.tpms.api.TpmsData
import cn.mellator.libs.tpms.api.VehicleType
import cn.mellator.libs.tpms.api.WheelPosition
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.quamedex.bases.utils.LogUtils
import com.quamedex.bases.utils.SpUtils
import com.quamedex.tpms.TPMSApplication
import com.quamedex.tpms.activity.VehicleViewHolder
import com.quamedex.tpms.config.UserSettings
import com.quamedex.tpms.config.getPositionName
import com.quamedex.tpms.lifecycle.LifecycleOwnerRegistry
import com.quamedex.tpms.ui.VehicleLayout
import com.quamedex.tpms.utils.TpmsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

/**
 * The floating tyre window: an overlay with the vehicle and each tyre's pressure. It is shown while
 * the floating switch is on, the overlay permission is granted, the app is in the background and
 * the car is not reversing. All of it runs on the main thread.
 */
@SuppressLint("StaticFieldLeak")
object FloatingTPMS {
    private const val TAG = "Floating"

    private val context: Context = TPMSApplication.context
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val lifecycleRegistry = LifecycleOwnerRegistry(TAG)
    private val callbacks = FloatCallbacks.Builder().also { registerCallbacks(it) }

    private var floatingEnabled = false
    private var inBackground = false
    private var muted = false
    /** true shows the window, false hides it; null until the first update. */
    private val state = MutableStateFlow<Boolean?>(null)

    private var binding: FloatingTpmsWindowBinding? = null
    private var job: Job? = null

    fun context(): Context = context

    fun lifecycleRegistry(): LifecycleOwnerRegistry = lifecycleRegistry

    fun stateFlow(): Flow<Boolean?> = state

    /** Starts following the switch, the app's background state and reversing; once. */
    fun start() {
        if (job != null) return
        job = ApplicationScope.launch(Dispatchers.Main) {
            with(StartCollectJob()) { invoke() }
        }
    }

    fun saveInt(key: String, value: Int) {
        SpUtils.putInt(context, key, value)
    }

    /** true while reversing, false when it ends (the voice side's mute broadcasts). */
    fun observeMute(): Flow<Boolean?> = callbackFlow { reversingObserver() }

    fun setMuted(on: Boolean?) {
        muted = on == true
        refresh()
    }

    /** true when the app went to the background, false when it came to the foreground. */
    fun observeBackgroundChanged(): Flow<Boolean> = callbackFlow {
        with(BackgroundChangeCollector()) { invoke() }
    }

    fun updateForeground(background: Boolean) {
        inBackground = background
        refresh()
    }

    fun updateFloating(enable: Boolean) {
        floatingEnabled = enable
        refresh()
    }

    private fun refresh() {
        state.value = floatingEnabled && inBackground && !muted && checkOverlayPermission(context)
    }

    /** Adds the window the first time, then makes it visible. */
    fun show() {
        val current = binding
        if (current != null) {
            setVisible(true)
            return
        }
        try {
            val newBinding = FloatingTpmsWindowBinding.inflate(LayoutInflater.from(context))
            val params = layoutParams()
            newBinding.root.setOnTouchListener(DragListener(params))
            windowManager.addView(newBinding.root, params)
            binding = newBinding
            newBinding.root.init(lifecycleRegistry, LayoutInflater.from(context), FloatingTireAdapter)
            ApplicationScope.launch(Dispatchers.Main) { dataStateJob(newBinding) }
            callbacks.createdResult?.invoke(true, null, newBinding.root)
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "show floating window failed")
            callbacks.createdResult?.invoke(false, e.message, null)
        }
    }

    fun setVisible(visible: Boolean) {
        binding?.root?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Whether the window has been added and is visible now. */
    fun isShowing(): Boolean = binding?.root?.visibility == View.VISIBLE

    private fun layoutParams() = WindowManager.LayoutParams().applyOverlayType().apply {
        format = PixelFormat.RGBA_8888
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        gravity = Gravity.TOP or Gravity.START
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        x = SpUtils.getInt(context, "floating_x", 0)
        y = SpUtils.getInt(context, "floating_y", 0)
    }

    /** Moves the window with the finger and hands every event to the registered touch callback. */
    private class DragListener(private val params: WindowManager.LayoutParams) : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var startX = 0
        private var startY = 0

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startX = params.x
                    startY = params.y
                }
                MotionEvent.ACTION_MOVE -> {
                    params.x = startX + (event.rawX - downX).toInt()
                    params.y = startY + (event.rawY - downY).toInt()
                    windowManager.updateViewLayout(view, params)
                }
            }
            callbacks.touchAction?.invoke(view, event)
            return true
        }
    }

    /** Each tyre of the floating window: its name and pressure in the set unit. */
    private object FloatingTireAdapter : VehicleLayout.DataStateListener<VehicleViewHolder> {
        override val hasIndicators: Boolean
            get() = false

        override fun createDataLayout(
            context: Context, parent: ViewGroup, vehicleType: VehicleType, tireLoc: WheelPosition
        ): VehicleViewHolder = VehicleViewHolder(context, parent).also {
            it.binding.tvTireName.text = tireLoc.getPositionName(context)
        }

        override fun onDataBound(
            tireImg: ImageView, dataLayout: VehicleViewHolder, tireLoc: WheelPosition, data: TpmsData
        ) {
            val settings = UserSettings.getInstance()
            dataLayout.binding.tvPressure.text =
                TpmsHelper.formatPressureWith(data, settings) + settings.pressureUnitLabel
        }

        override fun resetDataLayout(dataLayout: VehicleViewHolder) {
            dataLayout.binding.tvPressure.text = null
        }

        override fun onValueChanged(dataLayout: VehicleViewHolder, unit: Int) {
        }

        override fun onStatusChanged(dataLayout: VehicleViewHolder, unit: Int) {
        }

        override fun onTireViewsReady(tireViews: List<VehicleLayout.TireBinding<VehicleViewHolder>>) {
        }
    }
}
