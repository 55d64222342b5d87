/*
 * Checks whether a TPMS device is bound and, when it is not, walks the user through binding it.
 * checkBound launches showBoundUI only for the Bluetooth data source, and showBoundUI races a
 * serial-number dialog against the repository's bound signal. Whichever finishes first cancels the
 * other, and a true result then shows a success dialog followed by the vehicle selector. The
 * dialog sends the serial to the server through bindDevice and, once dismissed, reports
 * DataRepo.isDeviceBound(). The last two extensions observe vehicle-type changes and upload logs
 * for the settings screen.
 */
package com.quamedex.tpms.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView.OnEditorActionListener
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import cn.mellator.app.basic.ability.ResultStatus
import cn.mellator.app.basic.extension.findContentFrame
import cn.mellator.app.basic.extension.setTextColorValue
import cn.mellator.app.basic.extension.setTextRes
import cn.mellator.libs.tpms.api.DataSource
import com.quamedex.bases.utils.LogUtils
import com.quamedex.bases.utils.NetworkUtil
import com.quamedex.tpms.R
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.network.ApiEndpoints
import com.quamedex.tpms.network.ApiEndpoints.url
import com.quamedex.tpms.network.ApiServiceFetcher
import com.quamedex.tpms.network.RetrofitManager
import com.quamedex.tpms.network.TPMSApiService
import com.quamedex.tpms.network.body.BindDeviceReqBody
import com.quamedex.tpms.pandora.doUploadLog
import com.quamedex.tpms.utils.TpmsHelper
import com.quamedex.tpms.utils.ViewUtils
import app.ui.binding.BindDeviceDialogBinding
import toast.ToastUtils
import cn.mellator.user.AccountManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.collectLatest
import kotlin.coroutines.resume

/**
 * Shared by every showBoundUI call in the process, but it is reset to false at the start of each
 * call, so it does not stop the success dialog from showing again on a later call.
 */
private var showBindSuccessful = false

/**
 * Follows the same reset-per-call rule as showBindSuccessful, but for the vehicle selector.
 */
private var showVehicleSelector = false

/**
 * 隐藏虚拟键盘
 */
private fun hideKeyboard(view: View) {
    // Focus is cleared first so the field stops holding the keyboard even if hiding it below
    // throws.
    view.clearFocus()
    // A failure to get the system service or to cast it is logged here and not rethrown.
    try {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    } catch (e: Exception) {
        LogUtils.error("CheckBound", e, "ERROR hideKeyboard")
    }
}

/**
 * Suspends until the dialog is dismissed and resumes with the repository's bound flag at that
 * moment. A successful bind does not close the dialog itself: the dialog closes through
 * invokeOnCancellation when the awaiting coroutine is cancelled, or when the user presses close.
 */
@SuppressLint("SetTextI18n")
private suspend fun ComponentActivity.awaitBindDevice(tag: String): Boolean =
    suspendCancellableCoroutine { continuation ->
        val dialog = Dialog(this, R.style.Dialog_TranslucentDialog)
        //设置点击弹窗的外部不会关闭弹窗
        dialog.setCanceledOnTouchOutside(false)
        // Owns the bind request jobs for this dialog and is cancelled in the dismiss listener,
        // which stops a request that is still running.
        val scope = MainScope()
        // The layout is inflated and wired only when the dialog is shown, so every listener below
        // captures this one binding.
        dialog.setOnShowListener {
            val binding = BindDeviceDialogBinding.inflate(dialog.layoutInflater, null, false)
            binding.btnClose.setOnClickListener {
                dialog.dismiss()
            }

            // While loading, the button is disabled and its text is made transparent, so only the
            // spinner shows on it.
            fun BindDeviceDialogBinding.setLoading(loading: Boolean) {
                val btnOk = binding.btnOk
                if (loading) {
                    binding.loading.visibility = View.VISIBLE
                    btnOk.alpha = 0.7f
                    btnOk.isEnabled = false
                    btnOk.setTextColorValue(Color.TRANSPARENT)
                } else {
                    binding.loading.visibility = View.GONE
                    btnOk.alpha = 1f
                    btnOk.isEnabled = true
                    btnOk.setTextColorValue(Color.WHITE)
                }
            }

            // lastSn ignores a repeated submit of the same text while that request is still in
            // flight. For example, pressing Done twice with "ABC" starts only one request.
            var requestJob: Job? = null
            var lastSn: String? = null

            fun doBindSN() {
                // This check runs before the duplicate check, so an offline attempt leaves lastSn
                // unchanged and the same serial can be sent again once the network returns.
                if (!NetworkUtil.isNetworkAvailable(application)) {
                    binding.tvError.setTextRes(R.string.upgrade_network_error_check)
                    binding.tvError.visibility = View.VISIBLE
                    return
                }
                val newSn = binding.edtInputSn.text?.toString()

                if (newSn != lastSn) {
                    lastSn = newSn
                    // When the serial changes, any request for the earlier serial is cancelled
                    // before a new one starts.
                    requestJob?.cancel()
                    // Empty input stores "" in lastSn, so submitting empty again does nothing
                    // until the text changes, and the hint error stays visible.
                    if (newSn.isNullOrEmpty()) {
                        binding.setLoading(false)
                        binding.tvError.setTextRes(R.string.bind_device_input_hint)
                        binding.tvError.visibility = View.VISIBLE
                    } else {
                        requestJob = scope.launch {
                            val startTime = SystemClock.elapsedRealtime()
                            ApiServiceFetcher.launchRawRequestOnScope(this@launch, {
                                val resp = bindDevice(newSn)
                                val endTime = SystemClock.elapsedRealtime()
                                // Pads the request so the loading state lasts at least 500 ms. A
                                // reply after 120 ms waits another 380 ms, and a reply after 700
                                // ms gives -200, which is coerced to no delay.
                                delay(
                                    (500 - (endTime - startTime)).coerceAtLeast(0L)
                                        .coerceAtMost(500L)
                                )
                                resp
                            }) { ret ->
                                LogUtils.debug(tag, "requestSNCode result:${ret.status} ${ret.data}")
                                when (ret.status) {
                                    ResultStatus.LOADING -> {
                                        binding.setLoading(true)
                                        binding.tvError.visibility = View.GONE
                                    }

                                    ResultStatus.SUCCESS -> {
                                        binding.setLoading(false)
                                        // Clearing lastSn after a finished request lets the user
                                        // submit the same serial again.
                                        lastSn = null
                                        // The dialog stays open at this point. This flag is what
                                        // showBoundUI's other branch waits for through
                                        // DataRepo.awaitDeviceBound.
                                        DataRepo.setDeviceBound(true)
                                    }

                                    ResultStatus.ERROR -> {
                                        binding.setLoading(false)
                                        lastSn = null
                                        // The two known codes get their own messages. Any other
                                        // code shows the generic failure text followed by
                                        // "[code,msg]", and a null body shows the generic text
                                        // alone.
                                        binding.tvError.text = if (ret.data != null) {
                                            when (ret.data?.code) {
                                                "CD018001" -> {
                                                    //序列号错误
                                                    getText(R.string.serial_number_error)
                                                }

                                                "CD018002" -> {
                                                    //超出绑定次数
                                                    getText(R.string.sn_reached_limit)
                                                }

                                                else -> {
                                                    getText(R.string.sn_bind_device_failed).toString() + "[" + ret.data?.code + "," + ret.data?.msg + "]"
                                                }
                                            }
                                        } else {
                                            getText(R.string.sn_bind_device_failed)
                                        }
                                        binding.tvError.visibility = View.VISIBLE
                                    }

                                    else -> {
                                        //do nothing
                                    }
                                }
                            }
                        }
                    }
                }
            }

            binding.btnOk.setOnClickListener {
                doBindSN()
            }
            // Only the Done action submits and returns true to consume the event. Every other
            // action returns false and is left to the default handling.
            val onEditorActionListener: OnEditorActionListener =
                OnEditorActionListener { v, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        //隐藏虚拟键盘
                        hideKeyboard(v)
                        doBindSN()
                        return@OnEditorActionListener true
                    }
                    false
                }
            binding.edtInputSn.setOnEditorActionListener(onEditorActionListener)
            // Registered when the dialog is shown, so cancelling the awaiting coroutine closes the
            // dialog, which then runs the dismiss listener.
            continuation.invokeOnCancellation {
                dialog.dismiss()
            }
            dialog.setContentView(binding.root)
            (binding.root.parent as? ViewGroup)?.let { ViewUtils.clearBackgroundRecursive(it) }
        }
        // Resumes before cancelling the scope, so the result is the bound flag read at dismissal,
        // even if a request was still running then.
        dialog.setOnDismissListener {
            continuation.resume(DataRepo.isDeviceBound())
            scope.cancel()
        }
        dialog.show()
    }

/**
 * Creates the service on every call and posts the serial together with the token to the bind URL.
 */
private suspend fun bindDevice(sn: String) =
    RetrofitManager.createService(TPMSApiService::class.java).bindDevice(
        ApiEndpoints.bindUrl.url(),
        // The signed-in user's token; none while the account SDK has not been started.
        BindDeviceReqBody(sn, AccountManager.getInstance().takeIf { it.checkInitialized() }?.token?.token)
    )

/**
 * Suspends until the success dialog is dismissed, either by the user or by the 3000 ms timer
 * below.
 */
private suspend fun ComponentActivity.showBindSuccess(): Unit = suspendCancellableCoroutine { continuation ->
    val dialog = Dialog(this, R.style.Dialog_TranslucentDialog)
    dialog.setContentView(R.layout.device_bind_sn_successful)
    dialog.setOnShowListener {
        dialog.window?.findContentFrame()?.let { ViewUtils.clearBackgroundRecursive(it) }
    }
    dialog.setOnDismissListener {
        continuation.resume(Unit)
    }
    // The timer is posted only if the window and its content frame are found. Otherwise only the
    // user can dismiss the dialog and resume this call.
    dialog.window?.findContentFrame()?.postDelayed({ dialog.dismiss() }, 3000)
    dialog.show()
}

/**
 * Suspends until VehicleSelectDialog's awaitDismiss returns, so the caller continues only after
 * the selector closes.
 */
private suspend fun ComponentActivity.openVehicleSelector() = VehicleSelectDialog(this).awaitDismiss()

/**
 * Returns true if the device became bound by either route, and false if the user closed the dialog
 * without binding.
 */
suspend fun ComponentActivity.showBoundUI(tag: String): Boolean {
    showBindSuccessful = false
    showVehicleSelector = false
    // coroutineScope does not return until both children finish, so the losing branch is cancelled
    // inside select to let it end promptly.
    val result = coroutineScope {
        val deviceBoundDeferred = async {
            LogUtils.debug(tag, "checkBindStatus awaitDeviceBound 1111")
            DataRepo.awaitDeviceBound()
            LogUtils.debug(tag, "checkBindStatus awaitDeviceBound 22222")
            return@async "flow" to true
        }
        val showBindDialogDeferred = async {
            LogUtils.debug(tag, "checkBindStatus awaitBindDevice")
            return@async "bind" to awaitBindDevice(tag)
        }
        select<Pair<String, Boolean>> {
            deviceBoundDeferred.onAwait {
                showBindDialogDeferred.cancel()
                it
            }
            showBindDialogDeferred.onAwait {
                deviceBoundDeferred.cancel()
                it
            }
        }
    }
    LogUtils.debug(
        tag,
        "result:${result} showBindSuccessful：showBindSuccessful=${showBindSuccessful}, showVehicleSelector:${showVehicleSelector}"
    )
    // The success dialog and then the vehicle selector run one after the other, each suspending
    // until it is dismissed.
    if (result.second) {
        if (!showBindSuccessful) {
            showBindSuccess()
            showBindSuccessful = true
        }
        if (!showVehicleSelector) {
            openVehicleSelector()
            showVehicleSelector = true
        }
    }
    return result.second
}

/**
 * Returns the bound flag straight away while the binding UI runs asynchronously, so the first call
 * for an unbound Bluetooth device returns false. Other data sources always return true.
 */
fun SettingActivity.checkBound(tag: String): Boolean {
    return if (TpmsHelper.currentSourceType() == DataSource.Bluetooth) {
        //checkBoundUi
        if (!DataRepo.isDeviceBound()) {
            lifecycleScope.launch {
                showBoundUI(tag)
            }
        }
        //checkBoundStatus
        DataRepo.isDeviceBound()
    } else {
        //checkBoundStatus
        true
    }
}

fun SettingActivity.observeVehicleType() {
    // 监听车型状态变化
    lifecycleScope.launch {
        // collectLatest cancels an unfinished updateVehicleType block when a newer vehicle-type
        // state arrives.
        DataRepo.getVehicleTypeState().collectLatest {
            updateVehicleType()
        }
    }
}


fun SettingActivity.uploadLog() {
    lifecycleScope.launch {
        val result = doUploadLog(applicationContext, null)
        LogUtils.debug("SettingActivity", "Log upload job ret:$result")
        // A successful result whose data is true reports success, any other successful result
        // reports that an upload is in progress, and a failed result reports failure.
        if (result.isSuccess) {
            if (result.data == true) {
                ToastUtils.showShort("Log upload succeeded!")
            } else {
                ToastUtils.showShort("Log is uploading!")
            }
        } else {
            ToastUtils.showShort("Log upload failed!")
        }
    }
}
