/*
 * Shows a modal pairing dialog with a 120-second countdown that closes the dialog when time runs
 * out. beginPopupView inflates the layout, wires both cancel views to onClick, and registers
 * one-shot show and dismiss listeners. Showing starts the countdown in a MainScope, and any
 * dismissal cancels that scope. The optional DismissListener is notified on timeout, on back press
 * and on either cancel button.
 */
package com.quamedex.tpms.ui.view

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.PopupTireMatchBinding
import cn.mellator.app.basic.extension.setClickListenerSafe
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.R
import com.quamedex.tpms.activity.BasicDialog
import com.quamedex.tpms.utils.AdManager
import com.quamedex.tpms.utils.EventFormatter
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TireMatchDialog(context: Context) : BasicDialog(context, R.style.DialogStyle), View.OnClickListener {

    private var dismissListener: DismissListener? = null

    fun beginPopupView() {
        val binding = PopupTireMatchBinding.inflate(LayoutInflater.from(context), null, false)
        binding.tireMatchCancel.setClickListenerSafe(this)
        binding.imgTireMatchCancel.setClickListenerSafe(this)
        // A fresh scope is created on each call and cancelled in the dismiss listener, so the
        // countdown stops however the dialog closes.
        val scope = MainScope()
        addShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface?) {
                removeShowListener(this)
                var requestTag: String? = null
                scope.launch {
                    val timeSecond = 120
                    // Counts from 120 down to 1: the first tick shows "120s" and the last shows
                    // "1s", then one more delay passes before the timeout path runs.
                    for (i in 0 until timeSecond) {
                        binding.tireMatchTimeTextview.text = "${timeSecond - i}s"
                        delay(1000L - 2L)
                    }
                    // The listener is called before closePopup. Dismissing cancels this same
                    // scope, which is harmless here because nothing suspends afterwards.
                    dismissListener?.onDismissed()
                    closePopup(0)
                }.apply {
                    invokeOnCompletion {
                        requestTag?.let { AdManager.getInstance().cancel(it) }
                    }
                }
            }
        })
        addDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                removeDismissListener(this)
                scope.cancel()
            }
        })
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        show()
        LogUtils.error("TireMatchDialog", "beginPopupView")
    }

    fun closePopup(delayMillis: Int) {
        dismiss()
        LogUtils.error("TireMatchDialog", "关闭popWindow")
    }

    fun setDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dismissListener?.onDismissed()
    }

    /**
     * Both cancel views close the dialog first and then notify the listener and log the event, the
     * reverse of the timeout path's order.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tire_match_cancel, R.id.img_tire_match_cancel -> {
                closePopup(0)
                dismissListener?.onDismissed()
                EventFormatter.logEvent("配对界面关闭/取消按钮", "关闭/取消配对")
            }
        }
    }

    interface DismissListener {
        fun onDismissed()
    }
}
