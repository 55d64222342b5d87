/*
 * Turns Bluetooth LE advertisements from tyre sensors into per-wheel pressure readings and pairs
 * sensors with wheel positions. Once DataRepo reports the device as bound, init registers for
 * adapter-state and permission broadcasts and starts a loop of 30-second scan rounds. Every result
 * goes through handleScanResult, which picks a matcher, stores a pairing while a wheel is being
 * matched, and passes the decoded bean to the base class and DataRepo. In parallel, a watch on
 * location speed decides when the vehicle is moving; only then does each reading re-arm a
 * per-wheel delayed Handler message that reports a silent sensor. Broadcasts, scan callbacks and
 * coroutines all read and write the same state: matchingTire, scanJob and the last-match times.
 */
package com.quamedex.tpms.data.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.SparseLongArray
import cn.mellator.app.basic.extension.bluetoothAdapter
import cn.mellator.app.basic.extension.hasLocationPermissionGranted
import cn.mellator.app.basic.extension.hasReadExternalStorage
import cn.mellator.app.basic.util.task.ApplicationScope
import cn.mellator.libs.tpms.api.DataSource
import cn.mellator.libs.tpms.api.Protocol
import cn.mellator.libs.tpms.api.TireLocationValues
import cn.mellator.libs.tpms.api.VehicleType
import cn.mellator.libs.tpms.api.WheelPosition
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.bean.DeviceType
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.bean.name
import com.quamedex.tpms.data.BaseDataSource
import com.quamedex.tpms.data.DataRepo
import com.quamedex.tpms.data.TireDataController
import com.quamedex.tpms.db.TpmsDao2
import com.quamedex.tpms.db.TpmsDevice
import com.quamedex.tpms.network.ApiEndpoints
import com.quamedex.tpms.network.ApiEndpoints.url
import com.quamedex.tpms.network.TPMSApiService
import com.quamedex.tpms.network.body.BluetoothDeviceInfo
import com.quamedex.tpms.network.body.ReportDevicesReqBody
import com.quamedex.tpms.network.isRetryableResponse
import com.quamedex.tpms.utils.LocalBroadcastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings
import java.io.File
import java.util.HashMap
import kotlin.coroutines.resume
import kotlin.math.absoluteValue

/**
 * Builds on BaseDataSource, whose replace, notice and getTirePressureBean hold the per-wheel beans
 * this class fills. dataConsumer is handed straight to the base.
 */
class BluetoothDataSource(internal val context: Context, dataConsumer: TireDataController.DataProducerAware) :
    BaseDataSource(dataConsumer) {

    /**
     * The running scan loop, or null. It is set inside the synchronized tryScan and cleared on
     * STATE_OFF, cancelMatchTire and onDestroy. It is also cleared by the launched coroutine
     * outside the lock, which is why it is volatile.
     */
    @Volatile
    private var scanJob: Job? = null

    /**
     * The coroutine that follows location speed. While noSignalChecking is true,
     * scheduleNoSignalAlarm arms alarms; otherwise it does nothing.
     */
    private var noSignalCheckJob: Job? = null
    private var noSignalChecking = false

    //当前需要匹配的轮胎位置
    private var matchingTire: WheelPosition? = null

    /**
     * scanFlowCount counts calls to scan(). scanCount counts rounds within the current call and
     * resets on each call. Both are only logged.
     */
    private var scanFlowCount = 0
    private var scanCount = 0
    /**
     * Wall-clock time of the last sampled result log, which limits that log to one line per 10
     * seconds.
     */
    private var lastSampleTime = 0L
    /**
     * Delay before a silent sensor is reported, in milliseconds: 30 minutes by default. The
     * debugger file can override it, given in seconds.
     */
    private var noSignalCheckTime: Long = 30 * 60 * 1000L
    /**
     * Consecutive fixes with speed above zero needed before checking starts.
     */
    private var noSignalCheckCount: Int = 5
    /**
     * Consecutive fixes at zero speed needed before checking stops. Fixes arrive about once a
     * second, so the default of 600 is roughly ten minutes.
     */
    private var noSignalUncheckCount: Long = 10 * 60L

    /**
     * Bound to the main looper, so alarms and notifyNoData run on the main thread.
     */
    private val handler = NoSignalHandler(Looper.getMainLooper())
    /**
     * Base for message codes; each wheel adds its typeId. For example, a base of 1000 and typeId 3
     * give 1003, so each wheel has one pending alarm that removeMessages can replace.
     */
    private val handlerWhat = this.hashCode().absoluteValue

    // last match time per mac hash, used to ignore repeated matches of the same sensor
    private val lastMatchedTimes: SparseLongArray by lazy {
        // Keyed by the hashCode of the MAC, with elapsedRealtime values. get returns 0 for a
        // missing key, and handleScanResult treats 0 as never matched.
        SparseLongArray()
    }

    /**
     * Serves both the system adapter-state broadcast and the local permission broadcast. init
     * registers it only after the device is bound.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "tpms.intent.action.PERMISSION_LOCATION_GRANTED" -> {
                    logInfo("LOCATION_GRANTED")
                    // With permission now granted, canScan may pass, so a scan loop can start.
                    tryScan()
                }

                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    //当前蓝牙适配器状态
                    when (val currentState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                        BluetoothAdapter.STATE_OFF -> {
                            logInfo("BluetoothState OFF")
                            // Cancelling the job ends the current round, and scanFlow's awaitClose
                            // stops the scanner. Clearing the field lets the STATE_ON branch
                            // launch a fresh loop.
                            scanJob?.cancel()
                            scanJob = null
                        }
                        BluetoothAdapter.STATE_TURNING_ON -> {
                            logInfo("BluetoothState TURNING_ON")
                        }
                        BluetoothAdapter.STATE_ON -> {
                            logInfo("BluetoothState ON")
                            tryScan()
                        }
                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            logInfo("BluetoothState TURNING_OFF")
                        }
                        else -> {
                            logMessage("BluetoothState UNKNOWN $currentState")
                        }
                    }
                }
            }
        }
    }

    /**
     * Matchers tried in order; the first whose matchesScanResult accepts a result handles it. The
     * list is built on first use without locking.
     */
    private val deviceMatchers by lazy(LazyThreadSafetyMode.NONE) { DataSourcesLazyInit() }

    /**
     * Recorded sensors grouped by device-type name. It is started eagerly with an empty map, so
     * handleScanResult can read .value at once; until the database emits, no sensor counts as
     * recorded. flatMapLatest restarts observation whenever the vehicle type changes, and combine
     * emits the latest list from the second observation.
     */
    private val recordedDevicesFlow: StateFlow<Map<String, List<TpmsDevice>>> by lazy {
        DataRepo.getVehicleTypeState().flatMapLatest {
            TpmsDao2.observeDevices()
        }.combine(TpmsDao2.observeDevices()) { _, devices ->
            devices
        }.map { devices ->
            devices.groupBy { it.deviceType.name }
        }.flowOn(Dispatchers.Default).stateIn(
            ApplicationScope,
            SharingStarted.Eagerly,
            emptyMap()
        )
    }

    init {
        ApplicationScope.launch {
            launch {
                // collectLatest cancels the handling of a stale value, so each toggle leaves only
                // the newest start or stop in effect.
                DataRepo.noSignalCheckEnabled.collectLatest { enabled ->
                    if (enabled) {
                        startNoSignalCheck()
                    } else {
                        stopNoSignalCheck()
                    }
                }
            }
            LogUtils.debug(TAG, "BluetoothDataSource launch...")
            // Suspends until DataRepo reports the device bound. No receiver is registered and no
            // scan runs before that.
            DataRepo.awaitDeviceBound()
            LogUtils.debug(TAG, "Device Bound...")
            //蓝牙
            context.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            //广播
            LocalBroadcastHelper.getInstance().registerReceiverForAction(receiver, "tpms.intent.action.PERMISSION_LOCATION_GRANTED")
            initialize()
            // Runs on IO inside this launch's scope, so it lives as long as the init coroutine.
            launch(Dispatchers.IO) { LaunchedFetchRoutine(this@BluetoothDataSource).run(this) }
            // touch the lazy state flow so it starts collecting
            recordedDevicesFlow
            // First scan attempt. It returns at once if canScan fails; the STATE_ON or permission
            // broadcast retries later.
            tryScan()
        }
    }

    /**
     * Returns at once when the location permission is granted; otherwise suspends until the local
     * PERMISSION_LOCATION_GRANTED broadcast arrives.
     */
    private suspend fun awaitLocationPermission() {
        if (!context.hasLocationPermissionGranted()) {
            suspendCancellableCoroutine<Unit> { continuation ->
                val permissionReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        LocalBroadcastHelper.getInstance().unregisterReceiver(this)
                        // The receiver unregisters itself on the first broadcast. Cancellation
                        // also unregisters it, and the isActive check keeps an already cancelled
                        // continuation from being resumed.
                        if (continuation.isActive) {
                            continuation.resume(Unit)
                        }
                    }
                }
                LocalBroadcastHelper.getInstance().registerReceiver(
                    permissionReceiver,
                    IntentFilter("tpms.intent.action.PERMISSION_LOCATION_GRANTED")
                )
                continuation.invokeOnCancellation {
                    LocalBroadcastHelper.getInstance().unregisterReceiver(permissionReceiver)
                }
            }
        }
    }

    /**
     * True only when all of these hold: an adapter exists, it is enabled, an LE scanner is present
     * on API 21 and later, and both location permissions are granted.
     */
    @SuppressLint("MissingPermission")
    private fun canScan(): Boolean {
        val bluetoothAdapter = context.bluetoothAdapter()
        if (bluetoothAdapter == null) {
            logDebug("canScan-> bluetoothAdapter = null")
            return false
        }
        if (!bluetoothAdapter.isEnabled) {
            // enable() is requested and its result logged, but this call still returns false. The
            // STATE_ON broadcast then calls tryScan.
            logDebug("canScan-> isBluetoothEnable = false, enable result=${bluetoothAdapter.enable()}")
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val bluetoothLeScanner = context.bluetoothAdapter()?.bluetoothLeScanner
            if (bluetoothLeScanner == null) {
                logDebug("canScan-> bluetoothLeScanner = null")
                return false
            }
        }
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
        // Below API 23 permissions are not checked at run time, so each one counts as granted.
        val locationCheck = permissions.all { permission ->
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        }

        if (!locationCheck) {
            logDebug("canScan-> locationCheck failed!!!")
        }
        return locationCheck
    }

    @SuppressLint("MissingPermission")
    private fun getLocationFlow(mockSpeeds: List<Float>): Flow<Location> = flow {
        val location = Location(LocationManager.GPS_PROVIDER)
        mockSpeeds.forEach { speed ->
            location.accuracy = 3f
            location.longitude = 114.0
            location.latitude = 30.0
            location.altitude = 0.0
            location.speed = speed
            location.time = System.currentTimeMillis()
            emit(location)
            delay(1000L)
        }
    }

    // reads mock speeds and check settings from the debugger file on external storage
    private suspend fun debugLocationFlow(): Flow<Location>? = withContext(Dispatchers.IO) {
        if (!hasReadExternalStorage()) {
            return@withContext null
        }
        val debuggerFile = File(Environment.getExternalStorageDirectory(), "QuameDex/TPMS/debugger.txt")
        if (!debuggerFile.exists()) {
            return@withContext null
        }
        val configs = HashMap<String, String>()
        val mockSpeeds = buildList<Float> {
            try {
                debuggerFile.readLines().forEach {
                    LogUtils.debug(TAG, "debugger line:$it")
                    if (it.isEmpty() || it.startsWith("//")) {
                        return@forEach
                    }
                    if (it.startsWith("#")) {
                        // Only lines with exactly one = are kept; for example, #a=b=c is dropped.
                        val split = it.substring(1).split("=")
                        if (split.size == 2) {
                            configs[split[0]] = split[1]
                        }
                    } else {
                        it.trim().trimIndent().split(",").forEach { speed ->
                            val speedTrim = speed.trim()
                            if (speedTrim.isNotEmpty()) {
                                add(speedTrim.toFloat())
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtils.debug(TAG, e, "read mock_speed failed.")
            }
            // When the file gives no speeds but enables debug_speed, the 50 built-in speeds are
            // used instead.
            if (isEmpty() && getBoolean(configs, "debug_speed")) {
                val speeds = intArrayOf(0, 0, 0, 20, 0, 0, 0, 20, 0, 0, 0, 23, 23, 20, 23, 23,
                    0, 20, 0, 0, 0, 23, 23, 20, 23, 23, 0, 20, 0, 0, 0, 0,
                    0, 20, 0, 0, 0, 20, 0, 0, 0, 0, 0, 20, 0, 0, 0, 20, 0, 0
                )
                (0 until 50).forEach { i ->
                    add(speeds[i].toFloat())
                }
            }
        }
        LogUtils.debug(TAG, "configs=$configs")
        // Whenever the file exists, the thresholds are reset from it, with the defaults used for
        // missing keys. For example, no_signal_check_time=120 gives 120000 ms.
        noSignalCheckTime = getLong(configs, "no_signal_check_time")?.let { it * 1000 } ?: (30 * 60 * 1000L)
        noSignalCheckCount = getInt(configs, "no_signal_check_count") ?: 5
        noSignalUncheckCount = getLong(configs, "no_signal_uncheck_count") ?: 10L * 60L
        // Configs are applied even when this returns null and real GPS is used.
        if (getBoolean(configs, "debug_speed")) {
            getLocationFlow(mockSpeeds)
        } else {
            null
        }
    }

    /**
     * The debugger file's mock speeds take precedence; otherwise real GPS fixes are used.
     */
    private suspend fun getLocationFlow(): Flow<Location> {
        return debugLocationFlow() ?: getFallbackLocationFlow()
    }

    @SuppressLint("MissingPermission")
    private suspend fun getFallbackLocationFlow(): Flow<Location> = callbackFlow {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                trySend(location)
            }
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper())
        awaitClose {
            locationManager.removeUpdates(listener)
        }
    }

    @SuppressLint("MissingPermission")
    private fun handleScanResult(result: ScanResult) {
        val device = result.device
        val macAddress = device.address
        val sampleDeviceText = "${device.name ?: "N/A"} $macAddress"
        val currentTimeMillis = System.currentTimeMillis()
        // Sampling log, written at most once per 10 seconds.
        if (currentTimeMillis - lastSampleTime > 10000) {
            lastSampleTime = currentTimeMillis
            logMessage("扫描结果采样 $sampleDeviceText")
        }
        // Results that no matcher accepts are dropped without a DataRepo post.
        val matcher = deviceMatchers.firstOrNull {
            it.matchesScanResult(result, device, sampleDeviceText)
        } ?: return
        val scanRecord = result.scanRecord ?: return
        val bytes = scanRecord.bytes?.takeIf { it.isNotEmpty() } ?: return
        // isValidFrame reads this buffer and moves its position, which is why it is rewound before
        // decoding.
        val byteBuffer = matcher.toByteBuffer(bytes)
        val isMatchingState = matcher.isValidFrame(byteBuffer)
        val tpmsDevices = getDevices(recordedDevicesFlow.value, matcher.deviceType)
        LogUtils.debug(
            TAG,
            """
                    onScanResultLog
                        source:${matcher.deviceType.name}
                        device:$sampleDeviceText
                        tpmsDevices:${tpmsDevices.joinToString()}
                        serviceUuids:${result.scanRecord?.serviceUuids?.joinToString()}
                        bytes:${bytes.joinToString { "%02X".format(it) }}
                        isMatchingState:$isMatchingState
                        isMatching:${isMatching()}
                    """.trimIndent()
        )

        var recordedDevice: TpmsDevice? = null

        // Pairing happens only when the frame is valid and matching is in progress.
        if (isMatchingState && isMatching()) {
            val lastMatchedTime = lastMatchedTimes.get(macAddress.hashCode())
            val diff = SystemClock.elapsedRealtime() - lastMatchedTime
            // The same MAC cannot be paired again within 15 minutes. For example, a pairing at t
            // followed by another at t+10 min is ignored, while t+16 min is accepted.
            if (lastMatchedTime != 0L && diff <= 15 * 60 * 1000) {
                logInfo("ignore match:${matcher.deviceType.name} $macAddress diff:$diff ms lastMatchedTime:$lastMatchedTime ms")
            } else {
                val currMatchTireLoc = matchingTire
                // matchingTire is read once, because matchTire, cancelMatchTire and
                // handleMatchOverTime can change it meanwhile.
                if (currMatchTireLoc != null) {
                    //取第一个，
                    val previousDevice = tpmsDevices.firstOrNull { it.mac == macAddress }
                    // new device record paired with the previous record of the same mac, if any
                    val devicePair = previousDevice?.let {
                        logInfo("Clear last match device:$it")
                        it.copy(
                            tireLoc = currMatchTireLoc,
                            matchTimestamp = System.currentTimeMillis(),
                            uploaded = false
                        ) to it
                    } ?: (TpmsDevice(
                        DataRepo.getCurrentVehicleType(),
                        matcher.deviceType,
                        macAddress,
                        currMatchTireLoc,
                        System.currentTimeMillis(),
                        false
                    ) to null)
                    val newTpmsDevice = devicePair.first
                    val lastTpmsDevice = devicePair.second
                    val loc = currMatchTireLoc
                    // a device of another type already bound to the same location
                    val matchedDevice = recordedDevicesFlow.value.values.firstNotNullOfOrNull { devices ->
                        devices.firstOrNull {
                            it.deviceType != matcher.deviceType && it.tireLoc.typeId == loc.typeId
                        }
                    }
                    if (matchedDevice != null) {
                        logMessage("${loc.easyName} already matched:$matchedDevice")
                    }

                    // When a known sensor moves to another wheel, its old wheel is replaced with
                    // an empty bean and notified, so the stale reading clears.
                    if (lastTpmsDevice != null) {
                        if (lastTpmsDevice.tireLoc != loc) {
                            //更换位置
                            val tirePressure = TirePressureBean()
                            replace(lastTpmsDevice.tireLoc.typeId, tirePressure)
                            notice(tirePressure, protocolOf(matcher.deviceType))
                        } else {
                            logInfo("match same loc:$macAddress ${loc.typeId}")
                        }
                    }
                    // The insert runs asynchronously, and recordedDevicesFlow catches up later.
                    // This call therefore uses newTpmsDevice directly through recordedDevice.
                    ApplicationScope.launch(Dispatchers.IO) { TpmsDao2.insertDevice(newTpmsDevice) }
                    noticeOnMatchTireResult(loc.typeId, true)
                    // Starts the 15-minute window checked above.
                    lastMatchedTimes.put(macAddress.hashCode(), SystemClock.elapsedRealtime())

                    //匹配完毕清空即将绑定的轮胎
                    matchingTire = null
                    logInfo("match success :$macAddress ${loc.typeId} ${loc.easyName}")
                    recordedDevice = newTpmsDevice
                }
            }
        }

        // With no pairing on this call, the existing record for this MAC is used. Sensors without
        // one are posted but not decoded.
        if (recordedDevice == null) {
            //取第一个
            recordedDevice = tpmsDevices.firstOrNull { it.mac == macAddress }
        }
        // Every result a matcher accepts is posted, recorded or not.
        DataRepo.postBluetoothResult(
            BleScanRecord(currentTimeMillis, sampleDeviceText, result, matcher, recordedDevice, isMatchingState)
        )

        val scannedDevice = recordedDevice ?: return

        // Resets the position that isValidFrame advanced, so onScanResult reads from the start.
        byteBuffer.rewind()

        // The base class's bean for the sensor's wheel; onScanResult writes the decoded values
        // into it.
        val tirePressureBean = getTirePressureBean(scannedDevice.tireLoc.typeId)
        LogUtils.debug(TAG, "${matcher.deviceType} handled :$macAddress")
        matcher.onScanResult(result, device, sampleDeviceText, scannedDevice, byteBuffer, tirePressureBean)

        notifyTirePressure(tirePressureBean, scannedDevice)
    }

    /**
     * A null device is still noticed under Protocol.Unknown but skips the alarm and the save. When
     * isMatchAction is false, each reading re-arms the wheel's no-signal alarm.
     */
    private fun notifyTirePressure(
        tirePressureBean: TirePressureBean,
        scannedDevice: TpmsDevice?,
        isMatchAction: Boolean = false
    ) {
        // BCS and TC each map to their own protocol; a null device falls back to Unknown.
        val dataSourceByDeviceType = scannedDevice?.deviceType?.let { protocolOf(it) } ?: Protocol.Unknown
        notice(tirePressureBean, dataSourceByDeviceType)
        scannedDevice?.let { device ->
            if (!isMatchAction) {
                // Each reading pushes the alarm back. Only silence longer than noSignalCheckTime
                // lets it fire.
                scheduleNoSignalAlarm(device)
            }
            ApplicationScope.launch {
                DataRepo.saveTirePressureData(tirePressureBean, device)
            }
        }
    }

    /** The protocol a sensor of [type] reports under. */
    private fun protocolOf(type: DeviceType): Protocol = when (type) {
        DeviceType.Bluetooth.BCS -> Protocol.BleBCS
        DeviceType.Bluetooth.TC -> Protocol.BleTC
    }

    /**
     * Sets the bound flag only when isRetryableResponse accepts the body; null data counts as
     * false. Exceptions are logged and otherwise ignored.
     */
    private suspend fun queryDeviceBind(service: TPMSApiService) {
        try {
            val queryDeviceBind = ApiEndpoints.queryDeviceBind.url()
            val response = service.queryDeviceBind(queryDeviceBind)
            if (response.body().isRetryableResponse()) {
                val data = response.body()?.data
                DataRepo.setDeviceBound(data ?: false)
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "ERROR reportDevice.")
        }
    }

    /**
     * Each log helper also appends to DataRepo's log. logDebug writes at error level.
     */
    private fun logMessage(message: String) {
        LogUtils.debug(TAG, message)
        DataRepo.appendLog(message)
    }

    private fun logDebug(message: String) {
        LogUtils.error(TAG, message)
        DataRepo.appendLog(message)
    }

    private fun logError(message: String, error: Throwable) {
        LogUtils.error(TAG, error, message)
        DataRepo.appendLog(message)
    }

    private fun logInfo(message: String) {
        LogUtils.info(TAG, message)
        DataRepo.appendLog(message)
    }

    /**
     * Runs until its job is cancelled and never returns normally. Each round scans for 30 seconds,
     * then waits 300 ms while matching or 3 s otherwise. If canScan fails, it only waits and
     * checks again.
     */
    private suspend fun scan() {
        val scanFilters = emptyList<ScanFilter>()
        scanCount = 0
        scanFlowCount++
        while (true) {
            if (canScan()) {
                scanCount++
                // each scan round is stopped after 30s, then started again
                withTimeoutOrNull(30000L) {
                    // Collecting only keeps the scan open; results are handled in the callback.
                    scanFlow(scanFilters).collect()
                }
            }
            LogUtils.debug(TAG, "scanFlowCount:$scanFlowCount, scanCount:$scanCount")
            val delayTime = if (isMatching()) 300L else 3000L
            delay(delayTime)
        }
    }

    /**
     * With no filters, every advertisement reaches handleScanResult. catch logs a scan failure,
     * which ends the round early; the loop then restarts after its delay.
     */
    private fun scanFlow(scanFilters: List<ScanFilter>): Flow<ScanResult> = callbackFlow<ScanResult> {
        logMessage("tryScan start")

        val scanner = BluetoothLeScannerCompat.getScanner()
        val scanCallback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                handleScanResult(result)
                trySend(result)
            }

            override fun onBatchScanResults(results: List<ScanResult>) {
                for (result in results) {
                    handleScanResult(result)
                    trySend(result)
                }
            }

            override fun onScanFailed(errorCode: Int) {
                // Closing with an error ends the flow and is handled by catch below.
                close(IllegalStateException("onScanFailed: $errorCode"))
            }
        }
        val scanSettings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setUseHardwareBatchingIfSupported(false).build()
        scanner.startScan(scanFilters, scanSettings, scanCallback)

        // Runs when the 30-second timeout or a job cancellation closes the flow.
        awaitClose {
            logMessage("tryScan end")
            scanner.stopScan(scanCallback)
        }
    }.catch {
        logError("scan occur error!!!", it)
    }

    /**
     * Stopping removes every pending alarm, because a null token matches all messages.
     */
    private fun setNoSignalChecking(checking: Boolean) {
        noSignalChecking = checking
        if (checking) {
            logInfo("开始无信号检测")
        } else {
            handler.removeCallbacksAndMessages(null)
            logInfo("停止无信号检测")
        }
    }

    /**
     * Stops any previous watch first, so only one collector runs. With the default of 5, five
     * consecutive moving fixes start checking and 600 consecutive stopped fixes end it. A fix of
     * the opposite kind resets the other counter.
     */
    private fun startNoSignalCheck() {
        stopNoSignalCheck()
        noSignalCheckJob = ApplicationScope.launch {
            awaitLocationPermission()
            // Logs whether external storage is readable, which decides if the debugger file can be
            // used.
            logMessage("awaitLocationPermissionGranted :${hasReadExternalStorage()}")
            var checkCount = 0
            var unCheckCount = 0
            var count = 0
            getLocationFlow().collectLatest { location ->
                count++
                if (location.speed > 0f) {
                    unCheckCount = 0
                    checkCount++
                    if (!noSignalChecking && checkCount >= noSignalCheckCount) {
                        setNoSignalChecking(true)
                    }
                } else {
                    checkCount = 0
                    unCheckCount++
                    if (noSignalChecking && unCheckCount >= noSignalUncheckCount) {
                        setNoSignalChecking(false)
                    }
                }
            }
        }
    }

    /**
     * Also called before every start, so checking is always off until enough moving fixes arrive.
     */
    private fun stopNoSignalCheck() {
        noSignalCheckJob?.let {
            it.cancel()
            noSignalCheckJob = null
        }
        setNoSignalChecking(false)
    }

    /**
     * Synchronized so the receiver, matchTire, cancelMatchTire and init launch at most one loop.
     * The loop runs only if some device is recorded or matching is in progress.
     */
    @Synchronized
    private fun tryScan() {
        if (!canScan()) {
            return
        }
        if (scanJob == null) {
            scanJob = ApplicationScope.launch {
                logInfo("scan start. ${isMatching()}")
                if (withContext(Dispatchers.IO) { TpmsDao2.getAllDevices() }.isNotEmpty() || isMatching()) {
                    scan()
                }
                // Reached only when scan() was skipped; cancellation bypasses it. A later tryScan,
                // such as one from matchTire, can then launch again.
                scanJob = null
            }
        }
    }

    override fun isCheckReceiveData(): Boolean = false

    /**
     * Only Bluetooth devices not yet uploaded are sent. They are marked uploaded only when the
     * response is a success, so failed reports are sent again on a later call.
     */
    private suspend fun uploadMatchedDeviceInfo(service: TPMSApiService) {
        val allDevices = TpmsDao2.getAllDevices()
        val recordDevices = allDevices.filter {
            it.deviceType.type == DataSource.Bluetooth && !it.uploaded
        }
        if (recordDevices.isEmpty()) {
            return
        }
        try {
            val reportBluetoothDevice = ApiEndpoints.reportBluetoothDevice.url()
            val response = service.reportDevice(
                reportBluetoothDevice, ReportDevicesReqBody(
                    deviceList = recordDevices.map {
                        BluetoothDeviceInfo(
                            it.mac,
                            it.matchTimestamp,
                            it.deviceType.name,
                            it.vehicleType.easyName,
                            it.tireLoc.typeId
                        )
                    })
            )
            if (response.body().isRetryableResponse()) {
                // The database is read again so that only records still stored and equal to those
                // sent are marked. A sensor paired again during the request keeps uploaded false.
                val currentDevices = TpmsDao2.getAllDevices()
                TpmsDao2.insertDevices(recordDevices.filter { it in currentDevices }.map { it.copy(uploaded = true) })
            }
        } catch (e: Exception) {
            LogUtils.error(TAG, e, "ERROR reportDevice.")
        }
    }

    /**
     * The learn-cancel notice goes out only while matching. The scan loop is restarted before
     * matchingTire is cleared.
     */
    override fun cancelMatchTire() {
        logDebug("cancelMatchTire")
        if (isMatching()) {
            noticeOnMatchingCancelLearn()
        }
        scanJob?.cancel()
        scanJob = null
        tryScan()
        matchingTire = null
    }

    /**
     * Runs the exchange job on IO; it reports back through forwardExchangeResult.
     */
    override fun exchangeTireLocation(f: Int, t: Int) {
        ApplicationScope.launch(Dispatchers.IO) {
            ExchangeTireLocationJob(this@BluetoothDataSource, f, t).run()
        }
    }

    override fun getDataSourceType(): DataSource = DataSource.Bluetooth

    /**
     * Clears only the target wheel; the scan loop keeps running.
     */
    override fun handleMatchOverTime(tireLoc: Int) {
        matchingTire = null
    }

    /**
     * The wheel is looked up for the current vehicle type and id. If none is found, matchingTire
     * stays null and no pairing can happen.
     */
    override fun matchTire(tireLoc: Int) {
        noticeOnMatchingTire(tireLoc)
        tryScan()
        val vehicleType = DataRepo.getCurrentVehicleType()
        matchingTire = WheelPosition.TireLocationValues.firstOrNull {
            vehicleType == it.vehicleType && it.typeId == tireLoc
        }
        logDebug("currMatchingTireLoc: $tireLoc $matchingTire")
    }

    /**
     * Acts only while checking. It replaces the wheel's pending message with one that carries the
     * device and fires after noSignalCheckTime.
     */
    private fun scheduleNoSignalAlarm(scannedDevice: TpmsDevice) {
        if (noSignalChecking) {
            val msgWhat = handlerWhat + scannedDevice.tireLoc.typeId
            handler.removeMessages(msgWhat)
            handler.obtainMessage(msgWhat).also {
                it.obj = scannedDevice
            }.let {
                handler.sendMessageDelayed(it, noSignalCheckTime)
            }
        }
    }

    override fun writeData(datas: ByteArray?) {
        LogUtils.error(TAG, "writeData NOT IMPL")
    }

    /**
     * Widened to public so code outside this class can read the base class's per-wheel beans.
     */
    public override fun getTirePressureBean(currTireLoc: Int): TirePressureBean {
        return super.getTirePressureBean(currTireLoc)
    }

    /**
     * These forwarders expose protected and private operations to other classes in this module.
     */
    internal fun forwardReplace(loc: Int, bean: TirePressureBean) = replace(loc, bean)

    internal fun forwardNotifyTirePressure(bean: TirePressureBean, device: TpmsDevice?) = notifyTirePressure(bean, device)

    internal fun forwardExchangeResult(from: Int, to: Int, result: Boolean) = noticeOnExchangeResult(from, to, result)

    internal suspend fun forwardQueryDeviceBind(service: TPMSApiService) = queryDeviceBind(service)

    internal suspend fun forwardUploadMatchedDeviceInfo(service: TPMSApiService) = uploadMatchedDeviceInfo(service)

    override fun neverDestroy() = true

    /** The service ended: scanning and the no-signal watch stop with it. */
    override fun onDestroy() {
        super.onDestroy()
        scanJob?.cancel()
        scanJob = null
        stopNoSignalCheck()
    }

    companion object {
        private const val TAG = "TPMSBluetooth"
    }

    /**
     * When a wheel's delayed message fires without being replaced, this reports no data for the
     * device's MAC.
     */
    private inner class NoSignalHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            val scannedDevice = msg.obj
            if (scannedDevice is TpmsDevice) {
                notifyNoData(scannedDevice.mac)
            }
            super.handleMessage(msg)
        }
    }

}
