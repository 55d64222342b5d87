package com.quamedex.tpms.activity

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.binding.ActivityMainBinding
import app.ui.binding.BleUnavailableBinding
import app.ui.binding.HelpDialogBinding
import cn.mellator.app.basic.extension.contentFrame
import cn.mellator.app.basic.extension.setClickListenerWithView
import cn.mellator.app.basic.extension.setTextRes
import cn.mellator.libs.tpms.api.DataSource
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckHelper
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.R
import com.quamedex.tpms.account.AccountRepository
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.ext.permission
import com.quamedex.tpms.network.ApiEndpoints
import com.quamedex.tpms.utils.TpmsHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The main screen: the vehicle with each tire's pressure and temperature, the account button, the
 * data source with its tire count, settings and help. On start it runs the location, Bluetooth and
 * bind checks in turn; the first that fails leaves its message on the screen.
 */
class MainActivity : BaseAdaptedActivity() {
    internal lateinit var viewBinding: ActivityMainBinding

    /** The message panel over the vehicle; null while no check has failed. */
    var bleBinding: BleUnavailableBinding? = null
    private var checkJob: Job? = null

    override fun getContentView(): View =
        ActivityMainBinding.inflate(layoutInflater, contentFrame, false).root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityMainBinding.inflate(layoutInflater, contentFrame, false)
        setContentView(viewBinding.root)
        viewBinding.ibSetting.setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
        viewBinding.ibHelp.setOnClickListener { showHelp() }
        viewBinding.flAccount.setOnClickListener {
            // Once the account SDK is ready, this opens sign-in, or the profile with its logout.
            lifecycleScope.launch { if (AccountRepository.login(application).await()) AccountRepository.openProfile("main") }
        }
        viewBinding.vehicleLayout.init(this, layoutInflater, TireLayoutAdapter())
        val accountCollector = AccountStateCollector(this)
        val tireStatusCollector = LoginStateCollector(this)
        val countCollector = SetCountTextCollector(this, DataRepo.getDataSourceName())
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { AccountRepository.state.collect { accountCollector(it) } }
                launch { DataRepo.getTireStatus().collect { tireStatusCollector(it) } }
                launch { DataRepo.getProtocolFlow().collect { countCollector(it) } }
            }
        }
        retryLoad()
    }

    /**
     * Runs the checks in turn and stops at the first that fails. When all pass, the message panel
     * goes and the service is asked for data again.
     */
    fun retryLoad() {
        checkJob?.cancel()
        checkJob = lifecycleScope.launch {
            val checks = listOf(
                LocationPermissionCheck(this@MainActivity),
                BluetoothEnableCheck(this@MainActivity),
                BindStatusCheck(this@MainActivity),
            )
            for (check in checks) {
                val (name, passed) = check()
                LogUtils.info(TAG, "$name passed: $passed")
                if (!passed) {
                    bleBinding?.confirmText?.setClickListenerWithView(RetryClickHandler(::retryLoad))
                    return@launch
                }
            }
            bleBinding?.let { contentFrame.removeView(it.container) }
            bleBinding = null
            TpmsHelper.requestDataSource()
        }
    }

    /** The permission of [permissions] that is still denied after asking, or null. */
    suspend fun checkLocationPermission(permissions: Array<String>): String? {
        val result = permission("location", ActivityResultContracts.RequestMultiplePermissions(), permissions)
        return permissions.firstOrNull { result[it] != true }
    }

    /** Sources other than Bluetooth pass; Bluetooth must be on or be turned on by the user. */
    suspend fun checkBluetoothEnable(): Boolean {
        if (TpmsHelper.currentSourceType() != DataSource.Bluetooth) return true
        val adapter = getSystemService(BluetoothManager::class.java)?.adapter
        val enabled = adapter?.isEnabled == true || permission(
            "bluetooth",
            ActivityResultContracts.StartActivityForResult(),
            Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        ).resultCode == RESULT_OK
        if (!enabled) showMessage(R.string.main_bluetooth_off).container
            .setClickListenerWithView(ShowFailedClickHandler(this))
        return enabled
    }

    /** Sources other than Bluetooth pass; the Bluetooth sensor kit must be bound. */
    suspend fun checkBindStatus(): Boolean {
        if (TpmsHelper.currentSourceType() != DataSource.Bluetooth || DataRepo.isDeviceBound()) return true
        showMessage(R.string.main_device_not_bound).container
            .setClickListenerWithView(ShowFailedClickHandler(this))
        return false
    }

    fun showNoData() {
        val binding = showMessage(R.string.main_no_data)
        binding.container.setClickListenerWithView(ShowFailedClickHandler(this))
        binding.confirmText.setClickListenerWithView(RetryClickHandler(::retryLoad))
    }

    fun refreshAccount() {
        // The avatar shows exactly while an account is signed in.
        viewBinding.tvAccountLoginTip.isVisible = !viewBinding.ivAccountAvatar.isVisible
        viewBinding.upgradeRemind.isVisible = UpgradeCheckHelper.hasUpgrade()
    }

    /**
     * Shows [message] on the message panel, reusing the panel or inflating it into the content
     * frame the first time.
     */
    internal fun showMessage(@StringRes message: Int): BleUnavailableBinding {
        val binding = bleBinding ?: BleUnavailableBinding.inflate(layoutInflater, contentFrame)
            .also { bleBinding = it }
        binding.messageText.setTextRes(message)
        return binding
    }

    private fun showHelp() {
        val dialog = HelpDialogBinding.inflate(layoutInflater)
        dialog.root.loadUrl(with(ApiEndpoints) { help.url() })
        Dialog(this, R.style.Dialog_TranslucentDialog).apply { setContentView(dialog.root) }.show()
    }

    private companion object {
        const val TAG = "MainActivity"
    }
}
