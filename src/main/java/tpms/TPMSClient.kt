/*
 * Bridges a remote TPMS service reached over AIDL to coroutine flows that app code can observe. A
 * lazily built AidlServerConnector handles the binding, and applyConnectionState reacts to each
 * connection or data state; on Connected it reads the service's matchStatus, vehicleInfo and
 * tireCount to choose how tpmsListener is registered. Callbacks on tpmsListener write tire
 * readings into per-location StateFlows in tireStates, update the unit and vehicle flows, and
 * derive an overall TPMSState. Subscriber counts on the state flows bind the service while any of
 * them is observed and unbind it after the last one goes away. A broadcast receiver registered in
 * init handles no-data and server-launch actions, and cancelling the scope terminates the
 * connector and unregisters the receiver.
 */
package tpms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.RemoteException
import androidx.collection.SparseArrayCompat
import cn.mellator.app.basic.extension.registerReceiverForActions
import cn.mellator.app.basic.extension.sendBroadcast
import cn.mellator.app.basic.extension.unregisterReceiverSafely
import cn.mellator.app.basic.util.BitFlags
import cn.mellator.ipc.aidl.connector.api.AidlServerConnector
import cn.mellator.ipc.aidl.connector.api.ConnectionState
import cn.mellator.libs.tpms.api.PressureUnit
import cn.mellator.libs.tpms.api.SensorLocation
import cn.mellator.libs.tpms.api.TPMSState
import cn.mellator.libs.tpms.api.TempUnit
import cn.mellator.libs.tpms.api.TpmsData
import cn.mellator.libs.tpms.api.TpmsService
import cn.mellator.libs.tpms.api.Vehicle
import cn.mellator.libs.tpms.api.VehicleType
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.IOperate
import com.quamedex.tpms.TpmsListener
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.bean.VehicleInfo
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.delay

/**
 * Runs as a CoroutineScope on the given scope's context, so every launch and launchIn in this
 * class ends when that scope is cancelled.
 */
class TPMSClient(
    context: Context,
    clientId: String,
    private val scope: CoroutineScope,
    private val config: TpmsConnectorFactory.Options
) : TpmsService, CoroutineScope {

    private val appContext = context
    /**
     * Prefix for every log line written by this client, so messages from different clientIds can
     * be told apart.
     */
    internal val tag: String = "TPMSService-$clientId"

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * unbindService calls the connector's disconnect, whereas disconnect below calls terminate,
     * which is the same call made when the scope is cancelled.
     */
    override fun unbindService(reason: String) {
        aidlClient.disconnect(reason)
    }

    override fun connect(reason: String, force: Boolean) {
        aidlClient.connect(reason, force)
    }

    override fun disconnect(reason: String) {
        aidlClient.terminate(reason)
    }

    /**
     * Stays null until some flow first gains a subscriber. Because the unsubscribe branch uses a
     * safe call, losing subscribers before that point changes nothing.
     */
    private var subscribedFlags: BitFlags? = null

    /**
     * This flow is created eagerly, so its subscription watcher starts during construction. The
     * three lazy flows below start theirs on first access. The flags 1, 2, 4 and 8 are distinct
     * bits in subscribedFlags.
     */
    private val tpmsStateFlow = subscribeActiveChanges(MutableStateFlow<TPMSState>(TPMSState.ConnectionState.Init), "tpmsState", 1)
    private val pressureUnitFlow: MutableStateFlow<PressureUnit?> by lazy {
        subscribeActiveChanges(MutableStateFlow(null), "pressureUnit", 2)
    }
    private val temperatureUnitFlow: MutableStateFlow<TempUnit?> by lazy {
        subscribeActiveChanges(MutableStateFlow(null), "temperatureUnit", 4)
    }
    private val vehicleInfoFlowState: MutableStateFlow<VehicleInfo?> by lazy {
        subscribeActiveChanges(MutableStateFlow(null), "vehicleType", 8)
    }

    /**
     * Lazy, so the connector is created on first use after construction, because
     * ConnectorConfigurer is handed this client.
     */
    private val aidlClient by lazy {
        val configurer = ConnectorConfigurer(this, clientId)
        AidlServerConnector.create(appContext, IOperate::class.java, configurer)
    }

    /**
     * Counts reconnect attempts since the last Connected state, which resets it to zero.
     * applyConnectionState stops scheduling retries once it reaches 3.
     */
    private var connectRetries: Int = 0
    private var retryJob: Job? = null

    /**
     * Holds one StateFlow per sensor location. Entries are created by tire callbacks or by
     * getTireDataFlow, and all of them are dropped on disconnect or NoData.
     */
    private val tireStates = ConcurrentHashMap<SensorLocation, MutableStateFlow<TpmsData?>>(4)
    /**
     * Stays -1 until the first Connected state. onIdChanged maps tire counts only while this is
     * below 3, which includes -1.
     */
    private var targetAidlVersion = -1

    /**
     * Lists the locations that have reported data from a real device, in arrival order. Each
     * update assigns a new array so the StateFlow sees a change.
     */
    private val tireLocationsFlow: MutableStateFlow<Array<SensorLocation>> by lazy {
        MutableStateFlow(emptyArray())
    }

    /**
     * Each new location array cancels the previous collectors, and one collector is then launched
     * per tireStates entry that exists at that moment. For example, with [FL] there is one
     * collector; when FR reports, the array becomes [FL, FR] and both collectors are relaunched.
     * Entries added without a change to the array are not picked up.
     */
    private val tpmsDataFlow: Flow<TpmsData> = channelFlow {
        tireLocationsFlow.collectLatest { tiresNum ->
            coroutineScope {
                LogUtils.debug(tag, "tiresNum :${tiresNum.size}")
                tireStates.forEach { (key, flow) ->
                    val launch = launch {
                        flow.filterNotNull().collectLatest {
                            LogUtils.debug(tag, "tire change::$it")
                            send(it)
                        }
                    }
                    launch.invokeOnCompletion {
                        LogUtils.debug(
                            tag,
                            "flow $key::OnCompletion"
                        )
                    }
                }
            }
        }
    }.flowOn(Dispatchers.Default)
        .shareIn(this, SharingStarted.Eagerly, 0)
        .onStart {
            // Runs for each new collector of allTireDataFlow. Because the shared flow replays
            // nothing, collectors receive only readings that arrive after they subscribe.
            LogUtils.info(tag, "onTpmsData subscribed")
            if (aidlClient.isConnected().not()) {
                aidlClient.connect("onTpmsData subscribed", false)
            }
        }
        .filterNotNull()

    /**
     * Lives from init until the scope is cancelled.
     */
    private inner class TpmsEventReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "tpms.intent.action.NO_RECEIVE_DATA" -> {
                    LogUtils.info(
                        tag,
                        "onNoDataReceive ${intent.getStringExtra(Intent.EXTRA_TEXT)}"
                    )
                    // NoData is applied only while connected, and applying it clears all stored
                    // tire data.
                    if (aidlClient.connectionState is ConnectionState.Connected) {
                        applyConnectionState(
                            TPMSState.DataState.NoData,
                            aidlClient.connectionState
                        )
                    }
                }

                "tpms.intent.action.TPMS_SERVER_LAUNCH" -> {
                    // Reconnects after the server starts, unless the connection was deliberately
                    // disconnected or terminated.
                    if (aidlClient.connectionState !is ConnectionState.Disconnected &&
                        aidlClient.connectionState !is ConnectionState.Terminated
                    ) {
                        aidlClient.connect("launch", false)
                    }
                }
            }
        }
    }

    /**
     * Receives callbacks from the remote service on binder threads. Callbacks with empty bodies
     * are received and ignored.
     */
    private val tpmsListener = object : TpmsListener.Stub() {

        override fun onPosition(source: Int) {}

        // The Int received here is wrapped as a TempUnit and feeds tireUnits.
        override fun onErrorChanged(temperatureUnit: Int) {
            temperatureUnitFlow.value = TempUnit(temperatureUnit)
        }

        override fun onPairChanged(destLocation: Int, srcLocation: Int) {}

        override fun onThreshold(destLocation: Int, srcLocation: Int) {}

        override fun onIdChanged(tireCount: Int) {
            LogUtils.debug(tag, "onTireNumbersChanged:$tireCount targetAidlVersion:$targetAidlVersion")
            // Only 4 and 6 tires change the vehicle info; any other count leaves it unchanged.
            if (targetAidlVersion < 3) {
                when (tireCount) {
                    4 -> {
                        vehicleInfoFlowState.value =
                            Vehicle.Car4Wheeler.run {
                                VehicleInfo(VehicleType.Car4Wheeler, easyName, null)
                            }
                    }
                    6 -> {
                        vehicleInfoFlowState.value =
                            Vehicle.ORV6Wheeler.run {
                                VehicleInfo(VehicleType.ORV6Wheeler, easyName, null)
                            }
                    }
                }
            }
        }

        // Stores the reading, then rescans every stored location to recompute the overall state.
        // For example, if FL has non-zero abnormal flags and FR is normal, the result is Abnormal
        // holding FL keyed by its rawValue. If every stored reading is a null device, the result
        // is NoData, which clears all entries.
        override fun onVehicleTireInfo(info: VehicleInfo?, bean: TirePressureBean?) {
            if (bean == null) return
            if (config.enabled) LogUtils.debug(tag, "onDataChange loc:$bean")
            // Readings with an UNKNOWN location are dropped without being stored and do not change
            // the state.
            if (bean.locTire == SensorLocation.UNKNOWN) return
            bean.vehicleInfo = info
            val loc = bean.locTire
            // The reading is stored before the scan so that it counts toward the state computed
            // below.
            tireStates.getOrPut(loc) { MutableStateFlow<TpmsData?>(null) }.value = bean
            // The sparse array is allocated only when the first abnormal reading is found, so it
            // stays null while everything is normal.
            var abnormalStates: SparseArrayCompat<TpmsData>? = null
            var allNoDevice = true
            tireStates.values.forEach { flow ->
                val tpms = flow.value
                if (tpms != null) {
                    if (tpms.abnormalStates.flagSet != 0) {
                        if (abnormalStates == null) abnormalStates = SparseArrayCompat(2)
                        abnormalStates!!.put(tpms.locTire.rawValue, tpms)
                    }
                    if (!tpms.isNullDevice) allNoDevice = false
                }
            }
            // Abnormal takes priority over NoData, which takes priority over Normal.
            val state = when {
                abnormalStates != null -> TPMSState.DataState.Abnormal(abnormalStates!!)
                allNoDevice -> TPMSState.DataState.NoData
                else -> TPMSState.DataState.Normal
            }
            // Passes the connector's current state so that the retry logic in applyConnectionState
            // sees it.
            applyConnectionState(state, aidlClient.connectionState)
            // This step is skipped for NoData because applyConnectionState has already reset the
            // location array.
            if (!allNoDevice) {
                val tireLocations = tireLocationsFlow.value
                if (!tireLocations.contains(bean.locTire)) {
                    LogUtils.debug(tag, "tireLocations ${tireLocations.size}")
                    tireLocationsFlow.value = arrayOf(*tireLocations, bean.locTire)
                }
            }
        }

        override fun onModeChanged(pressureUnit: Int) {
            pressureUnitFlow.value = PressureUnit(pressureUnit)
        }

        override fun onSwitchChanged(location: Int, success: Boolean) {}

        override fun onStatusChanged(location: Int) {}

        override fun onLevelChanged(location: Int) {}

        // Reuses the last known vehicle info for callbacks that do not carry one.
        override fun onTirePressureChanged(bean: TirePressureBean?) {
            val info: VehicleInfo? = vehicleInfoFlowState.value
            onVehicleTireInfo(info, bean)
        }

        override fun onReset() {}

        // Reports clientId to the service as this listener's version.
        override fun getVersion(): String = clientId

        override fun onFlagChanged(destLocation: Int, srcLocation: Int, success: Boolean) {}

        override fun onVehicleInfo(info: VehicleInfo?) {
            vehicleInfoFlowState.value = info
        }
    }

    /**
     * Keeps the receiver registered for the lifetime of the scope. On cancellation, the finally
     * block terminates the connector and then unregisters the receiver.
     */
    init {
        launch {
            val receiver = TpmsEventReceiver().registerReceiverForActions(
                appContext,
                "tpms.intent.action.NO_RECEIVE_DATA",
                "tpms.intent.action.TPMS_SERVER_LAUNCH"
            )
            try {
                awaitCancellation()
            } finally {
                aidlClient.terminate("onCancel")
                receiver.unregisterReceiverSafely(appContext)
            }
        }
    }

    // Each flow owns one flag bit; the service is connected while any flow has subscribers
    // and released once the last flag is cleared.
    private fun <T> subscribeActiveChanges(
        flow: MutableStateFlow<T>,
        name: String,
        flag: Int
    ): MutableStateFlow<T> {
        // distinctUntilChanged keeps only the transitions between zero and some subscribers. The
        // initial false does nothing because subscribedFlags is still null.
        val onEach = flow.subscriptionCount.map { count -> count > 0 }
            .distinctUntilChanged()
            .onEach { active ->
                if (active) {
                    // BitFlags is created on the first subscription.
                    if (subscribedFlags == null) subscribedFlags = BitFlags()
                    subscribedFlags!!.addFlags(flag)
                    val msg = "$name subscribed"
                    if (aidlClient.isConnected().not()) {
                        aidlClient.connect(msg, false)
                    }
                } else {
                    LogUtils.info(tag, "onUnsubscribed :$name")
                    subscribedFlags?.run {
                        removeFlags(flag)
                        // Disconnects only when every flag is cleared. For example, with tpmsState
                        // (1) and pressureUnit (2) subscribed, the flags are 3. Dropping
                        // pressureUnit leaves 1 and the connection stays; dropping tpmsState then
                        // leaves 0 and the service is disconnected.
                        if (flags == 0) {
                            aidlClient.disconnect("No subscribers")
                        }
                    }
                }
            }
        // Collects in this scope, so the watcher stops when the scope is cancelled.
        onEach.launchIn(this)
        return flow
    }

    /**
     * Applies side effects for the given state, publishes it to tpmsStateFlow, and may schedule a
     * reconnect based on the connector's own state.
     */
    internal fun applyConnectionState(state: TPMSState, connectionState: ConnectionState<*>) {
        when (state) {
            // Each value is set to null before the map is cleared, so current observers see the
            // data disappear. Later readings go into new entries, not into flows that were handed
            // out earlier.
            TPMSState.ConnectionState.ServiceDisconnected, TPMSState.ConnectionState.Disconnected, TPMSState.DataState.NoData -> {
                tireStates.values.forEach { flow -> flow.value = null }
                tireStates.clear()
                tireLocationsFlow.value = emptyArray()
            }
            TPMSState.ConnectionState.Connecting, TPMSState.DataState.Normal -> {
            }
            is TPMSState.DataState.Abnormal -> {
            }
            TPMSState.ConnectionState.Connected -> {
                // A successful connection restores the full retry budget.
                connectRetries = 0
                try {
                    val remoteService = aidlClient.api

                    remoteService?.let { service ->
                        val tireNumber = service.matchStatus
                        var vehicleInfo = service.vehicleInfo
                        val aidlVersion = service.tireCount
                        // Selects which listener registration the service's AIDL version supports.
                        val aidlTargetVersion = when {
                            tireNumber == 0 -> 1.also { targetAidlVersion = 1 }
                            // For example, with matchStatus 2, non-null vehicleInfo and tireCount
                            // 5, this gives registration 3 and sets targetAidlVersion to 5. With
                            // tireCount 2 it falls through to the else branch and gives 2.
                            vehicleInfo != null && aidlVersion >= 3 ->
                                3.also { targetAidlVersion = aidlVersion }
                            else -> {
                                if (vehicleInfo == null && tireNumber == 6) {
                                    vehicleInfo = Vehicle.ORV6Wheeler.run {
                                        VehicleInfo(VehicleType.ORV6Wheeler, easyName, null)
                                    }
                                }
                                targetAidlVersion = 2
                                2
                            }
                        }
                        LogUtils.info(
                            tag,
                            "aidlVersion:$aidlVersion, tireNumber:${service.matchStatus}," +
                                    " vehicleInfo：$vehicleInfo, targetListener:$aidlTargetVersion"
                        )
                        // Falls back to a Car4Wheeler description when the service supplies none.
                        vehicleInfoFlowState.value = vehicleInfo ?: Vehicle.Car4Wheeler.run {
                            VehicleInfo(VehicleType.Car4Wheeler, easyName, null)
                        }
                        when (aidlTargetVersion) {
                            1 -> {
                                service.registerCallback(tpmsListener)
                            }
                            2 -> {
                                service.unregisterCallback(tpmsListener)
                            }
                            3 -> {
                                service.registerDataCallback(tpmsListener)
                            }
                        }
                        // Services reporting tireCount below 3 are asked for data through a
                        // broadcast.
                        if (aidlVersion < 3) requestData()
                    }
                } catch (e: Exception) {
                    // Remote failures are logged here, and the state is still published below.
                    LogUtils.error(tag, e, "setOnTPMSListener failed!")
                }
            }
            TPMSState.ConnectionState.ConnectFailed, TPMSState.ConnectionState.Init -> {}
        }
        // The state is published only after its side effects, so observers of Connected already
        // see the updated vehicle info.
        tpmsStateFlow.value = state
        // A filter that returns true suppresses retries, while a missing filter allows them. Only
        // one retry is pending at a time, because any earlier job is cancelled first.
        if (config.filter?.invoke(aidlClient, state, connectionState) != true) {
           if((connectionState is ConnectionState.ServiceDisconnected || connectionState is ConnectionState.ConnectFailed) && connectRetries < 3){
               retryJob?.cancel()
               retryJob = launch {
                   retryConnection()
               }
           }
        }
    }

    // Waits a little longer on each attempt, then reconnects; applyConnectionState allows three.
    private suspend fun retryConnection() {
        // Waits 1, 2 and then 3 seconds for attempts one to three, because the counter is read
        // before it is incremented.
        delay(1000L * (connectRetries + 1))
        connectRetries++
        aidlClient.connect("retry-$connectRetries", false)
    }

    @Throws(RemoteException::class)
    override fun querySensorVoltage() {
        // Does nothing when the connector has no bound API.
        aidlClient.api?.querySensorVoltage()
    }

    override fun requestData() {
        // The request broadcast is sent only while connected.
        if (aidlClient.isConnected())
            Intent("tpms.intent.action.EXTERNAL_REQUEST_DATA_SOURCE").sendBroadcast(appContext)
    }

    override val sensorFlow: Flow<Array<SensorLocation>>
        get() = tireLocationsFlow

    /**
     * vehicleTypes exposes the pressure unit flow, tireUnits the temperature unit flow, and
     * tireTypes the TPMS state, each as a read-only StateFlow.
     */
    override val vehicleTypes: StateFlow<PressureUnit?>
        get() = pressureUnitFlow

    override val tireUnits: StateFlow<TempUnit?>
        get() = temperatureUnitFlow

    override val vehicleInfoFlow: StateFlow<VehicleInfo?>
        get() = vehicleInfoFlowState

    override val tireTypes: StateFlow<TPMSState>
        get() = tpmsStateFlow

    override fun getTireDataFlow(tire: Int): Flow<TpmsData?> {
        // Creates an empty entry, so a caller can observe a location before any data arrives. A
        // NoData or disconnect state removes that entry again.
        return tireStates.getOrPut(SensorLocation(tire)) {
            MutableStateFlow<TpmsData?>(null)
        }
    }

    override fun getTireData(tire: Int): TpmsData? {
        // Unlike getTireDataFlow, this returns null without creating an entry.
        return tireStates[SensorLocation(tire)]?.value
    }

    override val allTireDataFlow: Flow<TpmsData>
        get() = tpmsDataFlow

    override fun launchTpmsApp(context: Context, callback: ((Intent) -> Unit)?): Boolean {
        // The callback can adjust the intent before the activity starts. The method returns false
        // when the package has no launch intent or when starting it throws.
        return try {
            val intent: Intent? =
                context.packageManager.getLaunchIntentForPackage("com.quamedex.tpms")
            return if (intent != null) {
                callback?.invoke(intent)
                context.startActivity(intent)
                true
            } else false
        } catch (e: Exception) {
            LogUtils.error(tag, e, "launch tpms failed!!!")
            false
        }
    }
}
