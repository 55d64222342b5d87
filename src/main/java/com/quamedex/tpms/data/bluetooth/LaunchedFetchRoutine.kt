/*
 * Waits on the network check, then starts the device-bind query and the matched-device upload as
 * two separate coroutines in the given scope, so neither waits for the other.
 */
package com.quamedex.tpms.data.bluetooth

import com.quamedex.tpms.network.RetrofitManager
import com.quamedex.tpms.network.TPMSApiService
import com.quamedex.tpms.network.awaitNetworkAvailable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchedFetchRoutine(private val dataSource: BluetoothDataSource) {
    suspend fun run(scope: CoroutineScope) {
        // Both launches happen only after this call returns.
        awaitNetworkAvailable("TPMSBluetooth", context = dataSource.context)

        val service = RetrofitManager.createService(TPMSApiService::class.java)

        // run returns without waiting for either job.
        scope.launch { dataSource.forwardQueryDeviceBind(service) }
        scope.launch { dataSource.forwardUploadMatchedDeviceInfo(service) }
    }
}
