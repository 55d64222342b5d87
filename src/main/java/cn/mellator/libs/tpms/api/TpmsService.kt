/*
 * Contract of the tire-pressure service: connect, disconnect and unbind by variant name, request
 * data or sensor voltage, launch the app, and observe readings through flows.
 */
package cn.mellator.libs.tpms.api

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface TpmsService {
    /**
     * An omitted state defaults to false.
     */
    fun connect(variant: String, state: Boolean = false)

    fun disconnect(variant: String)

    @Throws(RemoteException::class)
    fun querySensorVoltage()

    /**
     * The callback may be null, and an omitted one is null.
     */
    fun launchTpmsApp(context: Context, callback: ((Intent) -> Unit)? = null): Boolean

    fun unbindService(variant: String)

    val allTireDataFlow: Flow<TpmsData>

    val sensorFlow: Flow<Array<SensorLocation>>

    /**
     * These four StateFlows always hold a current value readable without collecting; three of them
     * may hold null.
     */
    val tireTypes: StateFlow<TPMSState>

    val vehicleTypes: StateFlow<PressureUnit?>

    val tireUnits: StateFlow<TempUnit?>

    val vehicleInfoFlow: StateFlow<TireInfo?>

    /**
     * May return null, so callers must handle a tire without a reading.
     */
    fun getTireData(tire: Int): TpmsData?

    fun getTireDataFlow(tire: Int): Flow<TpmsData?>

    fun requestData()
}
