/*
 * Keeps the app-wide TPMS state as flows and forwards calls to the TPMS service. Vehicle type,
 * bind state and the scan-record switch are persisted through SpUtils and restored when the object
 * initializes. The first observeTireData call binds TPMSService, and the registered tireListener
 * fans each reading into a per-location StateFlow. Bluetooth scan results and log lines are
 * buffered, then published as snapshots after a short debounce. Properties initialize in
 * declaration order, so code run at startup may only use what is declared above it.
 */
package com.quamedex.tpms.data

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.os.SystemClock
import androidx.collection.ArrayMap
import androidx.collection.SparseArrayCompat
import androidx.core.content.ContextCompat
import app.scan.DeviceGroup
import cn.mellator.app.basic.util.task.ApplicationScope
import cn.mellator.app.basic.util.task.MainThreadExecutor
import cn.mellator.app.basic.util.task.WorkerThreadExecutor
import cn.mellator.libs.tpms.api.DataSource
import cn.mellator.libs.tpms.api.Protocol
import cn.mellator.libs.tpms.api.TireInfo
import cn.mellator.libs.tpms.api.Vehicle
import cn.mellator.libs.tpms.api.VehicleType
import cn.mellator.libs.tpms.api.vehicleTypeValues
import com.quamedex.bases.utils.LogUtils
import com.quamedex.bases.utils.SpUtils
import com.quamedex.tpms.IOperate
import com.quamedex.tpms.R
import com.quamedex.tpms.TPMSApplication
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.bean.VehicleInfo
import com.quamedex.tpms.bean.name
import com.quamedex.tpms.data.bluetooth.BleScanRecord
import com.quamedex.tpms.db.TpmsDevice
import com.quamedex.tpms.service.FloatingTPMS
import com.quamedex.tpms.service.TPMSService
import com.quamedex.tpms.service.TpmsListenerAdapter
import com.quamedex.tpms.utils.LocalBroadcastHelper
import com.quamedex.tpms.utils.TpmsHelper
import com.quamedex.tpms.utils.saveRecord
import expandable.ExpandableNode
import expandable.ExpandableWrapper
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 应用级数据仓库，集中管理车型、胎压、蓝牙扫描记录、日志等跨界面共享状态，
 * 并封装对 TPMS 服务的调用。
 */
@SuppressLint("StaticFieldLeak")
object DataRepo : TireDataController {

    private const val TAG = "DataRepo"
    private const val IDENTITY = "com.quamedex.tpms_dataFlow"
    private const val VEHICLE_TYPE_KEY = "vehicle_type"

    /**
     * Must stay above vehicleTypeFlow and showScanRecordFlow, whose initializers read preferences
     * through this context while the object is being constructed.
     */
    private val context: Context = TPMSApplication.context
    /**
     * Seeded by resolveVehicleType: a saved type wins, otherwise a default is chosen from the data
     * source.
     */
    private val vehicleTypeFlow: MutableStateFlow<VehicleType> = MutableStateFlow(resolveVehicleType())

    private val logLines: MutableList<String> by lazy {
        mutableListOf()
    }
    private val logFlow: MutableStateFlow<List<String>> by lazy {
        MutableStateFlow(emptyList())
    }

    private val nodesFlow: MutableStateFlow<List<ExpandableNode<Any>>> by lazy {
        MutableStateFlow(emptyList())
    }

    private val scanRecordsView: BluetoothScanRecordsView by lazy {
        BluetoothScanRecordsView()
    }

    private val showScanRecordFlow: MutableStateFlow<Boolean> = MutableStateFlow(
        SpUtils.getBoolean(context, "showBluetoothScanRecord")
    )

    private val dateFormat: SimpleDateFormat by lazy(LazyThreadSafetyMode.NONE) {
        SimpleDateFormat()
    }

    private var vehicleInfo: VehicleInfo? = null

    /** Whether the Bluetooth source watches for sensors that fall silent while driving. */
    val noSignalCheckEnabled: StateFlow<Boolean> = MutableStateFlow(
        SpUtils.getBoolean(context, "noSignalCheckEnabled", true)
    )

    private var lastLogTime = 0L
    private var lastScanTime = 0L
    private var isConnecting = false
    private var deviceService: IOperate? = null

    /**
     * Grouped first by parser device type name, then by record description; each leaf list keeps
     * only the newest three records.
     */
    private val deviceRecords:
            MutableMap<String, ExpandableWrapper<ArrayMap<String, ExpandableWrapper<LinkedList<BleScanRecord>>>>> by lazy {
        HashMap()
    }

    private val vehicleTypeState: StateFlow<VehicleType> = vehicleTypeFlow
    private val tireStatusFlow: MutableStateFlow<TpmsData?> = MutableStateFlow(null)
    private val tireStatus: Flow<TpmsData?> = tireStatusFlow
    /**
     * Starts from the persisted BIND_STATE, so awaitDeviceBound returns at once when a device was
     * bound in an earlier run.
     */
    private val deviceBoundFlow: MutableStateFlow<Boolean> = MutableStateFlow(isDeviceBound())
    private val tireCountFlow: MutableStateFlow<Int> = MutableStateFlow(0)

    /**
     * The initial capacity comes from the wheel count at startup. Entries are only added, keyed by
     * tire location, as readings arrive.
     */
    private val tireFlows: SparseArrayCompat<MutableStateFlow<TirePressureBean>> =
        SparseArrayCompat(getCurrentVehicleType().wheelCount)
    private val protocolFlow: MutableStateFlow<Pair<Protocol, Int>?> = MutableStateFlow(null)
    private val protocolState: StateFlow<Pair<Protocol, Int>?> = protocolFlow

    /**
     * Runs before serviceConnection and tireListener further down are initialized, so nothing here
     * may bind the service synchronously.
     */
    init {
        LogUtils.debug(TAG, "DataRepo INIT")
        ContextCompat.registerReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "tpms.intent.action.NO_RECEIVE_DATA" -> {
                        LogUtils.error(TAG, "P 没有接收到胎压数据了：" + intent?.getStringExtra(Intent.EXTRA_TEXT))
                        // Marks the tire status as having no data; the next reading from a real
                        // device resets it to null in onVehicleTireInfo.
                        tireStatusFlow.value = TpmsData.NoData
                    }
                }
            }
        }, IntentFilter("tpms.intent.action.NO_RECEIVE_DATA"), ContextCompat.RECEIVER_EXPORTED)
        FloatingTPMS.start()

        // For Bluetooth, collectLatest reacts to the current value and to every later toggle,
        // showing or dismissing the scan-record view.
        if (TpmsHelper.currentSourceType() == DataSource.Bluetooth) {
            ApplicationScope.launch(Dispatchers.IO) {
                showScanRecordFlow.collectLatest { show ->
                    if (show) scanRecordsView.show() else scanRecordsView.dismiss()
                }
            }
        } else if (TpmsHelper.isLocalSource()) {
            ApplicationScope.launch {
                getProtocolFlow().collectLatest { protocol ->
                    LogUtils.debug(TAG, "protocol:$protocol")
                }
            }
        }
    }

    fun isDeviceBound(): Boolean {
        val isBind = SpUtils.getBoolean(context, "BIND_STATE", false)
        LogUtils.info(TAG, "isDeviceBound get:$isBind")
        return isBind
    }

    private fun isServiceAlive(): Boolean {
        return deviceService?.asBinder()?.isBinderAlive == true
    }

    /**
     * Declared inside the object, so callers need DataRepo in scope to use it. The Bluetooth case
     * returns one vehicle class for every known vehicle type id.
     */
    fun DataSource.getSupportedVehicleTypes(): List<VehicleType> {
        return when (this) {
            DataSource.PeripheralUsb1, DataSource.PeripheralUsb2, DataSource.OriginalVehicleTwAidl ->
                listOf(VehicleType.Car4Wheeler)
            DataSource.OriginalVehicleTwCmCpy -> listOf(VehicleType.Car4Wheeler, VehicleType.ORV6Wheeler)
            DataSource.Bluetooth -> Vehicle.vehicleTypeValues.map { Vehicle.vehicleClassOf(it.id) }
            DataSource.Unknown -> emptyList()
        }
    }

    fun observeLogs(): StateFlow<List<String>> = logFlow

    fun isBluetoothScanRecordShown() = showScanRecordFlow.value

    /**
     * Binds the service if it is neither alive nor being bound. It then returns a cold
     * channelFlow, so each collector runs its own producer on Dispatchers.Default.
     */
    fun observeTireData(): Flow<TirePressureBean> {
        bindTpmsService()
        return channelFlow { produceTpmsData(this) }.flowOn(Dispatchers.Default)
    }

    fun getTireCountFlow(): StateFlow<Int> = tireCountFlow

    /** The per-wheel flows seen so far. */
    internal fun getTireFlows(): List<StateFlow<TirePressureBean>> = synchronized(tireFlows) {
        // Copies under the same lock used when adding entries. SparseArrayCompat keeps its keys
        // sorted, so the list is ordered by ascending tire location.
        List(tireFlows.size()) { tireFlows.valueAt(it) }
    }

    fun getProtocolFlow(): StateFlow<Pair<Protocol, Int>?> = protocolState

    fun getTireCount(): Int = getCurrentVehicleType().wheelCount

    /**
     * Debounced: each call stamps lastLogTime and schedules a refresh one second later. With lines
     * at 0, 300 and 600 ms, the refreshes at 1000 and 1300 ms are skipped because a newer line
     * exists. The refresh at 1600 ms publishes all three lines at once.
     */
    fun appendLog(log: String) {
        val current = System.currentTimeMillis()
        lastLogTime = current
        logLines += "${dateFormat.format(current)} $log"
        MainThreadExecutor.postDelayed(1000) {
            refreshLogs(current)
        }
    }

    /**
     * Records whose parser is missing go under the "未知" type. When a fourth record arrives for the
     * same description, the oldest is dropped.
     */
    fun postBluetoothResult(resultRecord: BleScanRecord) {
        WorkerThreadExecutor.execute {
            val typeName = resultRecord.sourceParser?.deviceType?.name ?: "未知"
            val vh = deviceRecords.getOrPut(typeName) {
                ExpandableWrapper(ArrayMap<String, ExpandableWrapper<LinkedList<BleScanRecord>>>())
            }
            val lc = vh.data.getOrPut(resultRecord.descriptionText) {
                ExpandableWrapper(LinkedList<BleScanRecord>())
            }
            lc.data.addLast(resultRecord)
            if (lc.data.size > 3) {
                lc.data.removeFirst()
            }
            LogUtils.debug(TAG, "type size:$typeName ${vh.data.size} ${resultRecord.descriptionText}")
            // Uses elapsedRealtime, the same clock refreshScanNodes compares against, so the 500
            // ms debounce is unaffected by changes to the wall clock.
            val current = SystemClock.elapsedRealtime()
            lastScanTime = current
            WorkerThreadExecutor.postDelayed(500) {
                refreshScanNodes(current)
            }
        }
    }

    fun setVehicleType(value: VehicleType) {
        SpUtils.putString(context, VEHICLE_TYPE_KEY, value.name)
        LocalBroadcastHelper.getInstance()
            .sendBroadcast(Intent("tpms.intent.action.TIRE_NUM_CHANGED"))
        // The cached info is replaced before the flow changes, so collectors that react by calling
        // getVehicleInfo see the new type.
        vehicleInfo = toVehicleInfo(value)
        vehicleTypeFlow.value = value
    }

    /**
     * Setting true resumes any coroutine suspended in awaitDeviceBound.
     */
    fun setDeviceBound(z: Boolean) {
        LogUtils.info(TAG, "isDeviceBound changed:$z")
        deviceBoundFlow.value = z
        SpUtils.putBoolean(context, "BIND_STATE", z)
    }

    fun setShowBluetoothScanRecord(z: Boolean) {
        SpUtils.putBoolean(context, "showBluetoothScanRecord", z)
        showScanRecordFlow.value = z
    }

    /**
     * Returns immediately if the device is already bound; otherwise suspends until
     * setDeviceBound(true).
     */
    suspend fun awaitDeviceBound() {
        deviceBoundFlow.first { it }
    }

    /** Stores the reading against its paired sensor, off the main thread. */
    suspend fun saveTirePressureData(bean: TirePressureBean, device: TpmsDevice) =
        withContext(Dispatchers.IO) { bean.saveRecord(device) }

    fun getNodesFlow(): StateFlow<List<ExpandableNode<Any>>> = nodesFlow

    /**
     * Does nothing while no service is bound; remote failures are logged, not rethrown.
     */
    override fun queryDeviceIdentity() {
        try {
            deviceService?.queryDeviceIdentity()
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "ERROR queryDeviceIdentity")
        }
    }

    override fun querySensorVoltage() {
        try {
            deviceService?.querySensorVoltage()
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "ERROR querySensorVoltage")
        }
    }

    override fun cancelMatchTire() {
    }

    override fun exchangeTireLocation(from: Int, to: Int) {
    }

    override fun matchTire(location: Int) {
    }

    override fun onDestroy() {
    }

    fun getDataSourceName(): String {
        val res = when (TpmsHelper.currentSourceType()) {
            DataSource.PeripheralUsb1 -> R.string.data_source_peripheral
            DataSource.PeripheralUsb2 -> R.string.data_source_peripheral_2
            DataSource.OriginalVehicleTwCmCpy -> R.string.data_source_original_vehicle
            DataSource.OriginalVehicleTwAidl -> R.string.data_source_original_vehicle_tw_aidl
            DataSource.Bluetooth -> R.string.data_source_bluetooth
            DataSource.Unknown -> R.string.unknown
        }
        return context.getString(res)
    }

    /**
     * Rereads the preference, so it returns null when no type was ever saved, unlike
     * getCurrentVehicleType, which returns the resolved default.
     */
    fun getVehicleType(): VehicleType? {
        return loadSavedVehicleType()
    }

    /**
     * Built from the current flow value on first use, then cached until setVehicleType replaces
     * it.
     */
    fun getVehicleInfo(): VehicleInfo {
        return vehicleInfo ?: run {
            val newValue = toVehicleInfo(vehicleTypeFlow.value)
            vehicleInfo = newValue
            newValue
        }
    }

    fun getCurrentVehicleType(): VehicleType = vehicleTypeFlow.value

    fun getVehicleTypeState(): StateFlow<VehicleType> = vehicleTypeState
    fun getTireStatus(): Flow<TpmsData?> = tireStatus

    private fun resolveVehicleType(): VehicleType {
        val savedType = loadSavedVehicleType()
        if (savedType != null) {
            return savedType
        }
        val currentDataSource = TpmsHelper.currentSourceType()
        LogUtils.debug(TAG, "currentDataSource:$currentDataSource")
        // For the CmCpy source, a tire count of exactly 4 gives Car4Wheeler; any other count, for
        // example 6, gives ORV6Wheeler.
        return when (currentDataSource) {
            DataSource.PeripheralUsb1, DataSource.PeripheralUsb2, DataSource.OriginalVehicleTwAidl ->
                VehicleType.Car4Wheeler
            DataSource.OriginalVehicleTwCmCpy -> {
                if (TpmsHelper.tireCount() == 4)
                    VehicleType.Car4Wheeler else VehicleType.ORV6Wheeler
            }
            DataSource.Bluetooth -> VehicleType.Car4Wheeler
            DataSource.Unknown -> TODO("不应该出现")
        }
    }

    private fun toVehicleInfo(o: VehicleType): VehicleInfo {
        return VehicleInfo(
            o,
            o.easyName,
            when (o) {
                VehicleType.Car4Wheeler -> context.getString(R.string.vehicle_type_car_4wheeler)
                VehicleType.Van6Wheeler -> context.getString(R.string.vehicle_type_van_6wheeler)
                VehicleType.ORV6Wheeler -> context.getString(R.string.vehicle_type_orv_6wheeler)
                VehicleType.Motorcycle2Wheeler -> context.getString(R.string.vehicle_type_motorcycle_2wheeler)
                is VehicleType.UnknownVehicle -> context.getString(R.string.unknown)
            }
        )
    }

    private fun bindTpmsService() {
        // isConnecting stops repeated calls from binding twice while a bind is pending. The
        // connection callbacks reset it.
        if (!isConnecting && !isServiceAlive()) {
            isConnecting = true
            val serviceIntent = Intent(context, TPMSService::class.java)
            try {
                serviceIntent.putExtra("identity", IDENTITY)
            } catch (e: RemoteException) {
                LogUtils.error(TAG, e, "connectService ERROR")
            }
            TPMSApplication.context.bindService(
                serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE
            )
        }
    }

    private fun loadSavedVehicleType(): VehicleType? {
        val savedTypeName = SpUtils.getString(context, VEHICLE_TYPE_KEY, "")
        LogUtils.debug(TAG, "VEHICLE_TYPE:$savedTypeName")
        // Returns null for an empty string or for a name that Vehicle.findByName does not
        // recognize.
        return if (savedTypeName!!.isNotEmpty())
            Vehicle.findByName(savedTypeName)?.let { Vehicle.vehicleClassOf(it.id) }
        else null
    }

    /**
     * Publishes if this is the newest line, or if the newest line is already over a second old.
     * Publishing an ArrayList copy leaves collectors a snapshot that later appends do not change.
     */
    private fun refreshLogs(logTime: Long) {
        if (logTime == lastLogTime ||
            System.currentTimeMillis() - lastLogTime > 1000) {
            logFlow.value = ArrayList(logLines)
        }
    }

    /**
     * Applies the same newest-wins debounce as refreshLogs, but with a 500 ms window on
     * elapsedRealtime.
     */
    private fun refreshScanNodes(scanTime: Long) {
        if (scanTime == lastScanTime ||
            SystemClock.elapsedRealtime() - lastScanTime > 500
        ) {
            // Builds a three-level tree: a type name node, then one DeviceGroup node per
            // description, then one leaf per stored record. Each non-leaf node is given its
            // existing wrapper from deviceRecords, and that same wrapper object is reused on every
            // rebuild.
            val parentNodes: MutableList<ExpandableNode<Any>> = mutableListOf()
            deviceRecords.forEach { (typeName, typeWrapper) ->
                val children: MutableList<ExpandableNode<Any>> = mutableListOf()
                typeWrapper.data.forEach { (description, recordsWrapper) ->
                    val deviceGroup = DeviceGroup.DeviceInfo(description, recordsWrapper.data)
                    val deviceChildren: MutableList<ExpandableNode<Any>> = recordsWrapper.data.map {
                        ExpandableNode<Any>(it as Any, emptyList<ExpandableNode<Any>>(), null)
                    }.toMutableList()
                    children.add(ExpandableNode<Any>(deviceGroup, deviceChildren, recordsWrapper))
                }
                parentNodes.add(
                    ExpandableNode<Any>(
                        typeName,
                        children as List<ExpandableNode<Any>?>,
                        typeWrapper
                    )
                )
            }
            // Flatten the tree depth-first into one list
            val nodes = parentNodes.fold(mutableListOf<ExpandableNode<Any>>()) { acc, value ->
                acc.addNodeRecursive(value)
                acc
            }
            LogUtils.debug(TAG, "expandNodes size:${nodes.size}")
            nodesFlow
                .value = nodes
        }
    }

    /**
     * Each node is added before whatever its leafs property returns, giving depth-first pre-order.
     * A null node returns from this call only, so its siblings are still added by the caller's
     * loop.
     */
    private fun MutableList<ExpandableNode<Any>>.addNodeRecursive(it: ExpandableNode<Any>?) {
        add(it ?: return)
        it.leafs?.forEach { node ->
            addNodeRecursive(node)
        }
    }

    /**
     * Declared after init, so it is only usable once object construction has finished;
     * bindTpmsService is called later, from observeTireData.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            clearConnection()
        }

        private fun clearConnection() {
            deviceService = null
            isConnecting = false
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            LogUtils.debug(TAG, "onServiceConnected $name")
            // This local shadows the property, which is why the property is written below as
            // DataRepo.deviceService.
            val deviceService: IOperate? = IOperate.Stub.asInterface(service)
            if (deviceService != null) {
                try {
                    // Linking to death clears the stored service when the remote process dies, so
                    // the next observeTireData call binds again.
                    service?.linkToDeath({ clearConnection() }, 0)
                    deviceService.registerDataCallback(tireListener)
                    isConnecting = false
                } catch (e: RemoteException) {
                    LogUtils.error(TAG, e, "ERROR onServiceConnected $name")
                    // On failure the binding is dropped and the method returns early, leaving no
                    // service stored.
                    runCatching { deviceService.setDeviceId(IDENTITY) }
                    DataRepo.deviceService = null
                    isConnecting = false
                    TPMSApplication.context.unbindService(this)
                    return
                }
            } else {
                isConnecting = false
            }
            DataRepo.deviceService = deviceService
        }
    }

    /**
     * Receives the readings that the bound service pushes after registerDataCallback.
     */
    private val tireListener: TpmsListenerAdapter = object : TpmsListenerAdapter() {
        override fun getVersion(): String {
            return IDENTITY
        }

        override fun onModeChanged(mode: Int) {
        }

        override fun onErrorChanged(error: Int) {
        }

        override fun onVehicleTireInfo(info: VehicleInfo?, bean: TirePressureBean?) {
            if (bean == null) {
                return
            }
            // Flows are keyed by locTireValue, so each tire location gets one flow for the life of
            // the object.
            val tire = tireFlows[bean.locTireValue]
            if (tire != null) {
                // Skips emission when the reading equals the current value. Otherwise it stores a
                // clone rather than the bean that was passed in.
                if (bean != tire.value) {
                    tire.value = bean.clone()
                }
            } else {
                val copy = bean.clone()
                val tireBeanStateFlow = MutableStateFlow(copy)
                synchronized(tireFlows) { tireFlows.put(copy.locTireValue, tireBeanStateFlow) }
                // The count grows only when a location is seen for the first time; a four-wheel
                // car that reports all its tires ends at 4.
                tireCountFlow.value = tireFlows.size()
            }
            if (!bean.isNullDevice) {
                // A reading from a real device clears the NoData mark set by the broadcast
                // receiver.
                tireStatusFlow.value = null
            }
        }
    }

    /**
     * JvmStatic lets Java call this as a static method. The flow changes only when the protocol or
     * the tire quantity differs from the stored pair.
     */
    @JvmStatic
    fun setProtocol(
        protocol: Protocol,
        tireQtySet: Int
    ) {
        if (protocolFlow.value?.first != protocol ||
            protocolFlow.value?.second != tireQtySet
        ) {
            protocolFlow.value = protocol to tireQtySet
        }
    }

}
