/*
 * Tests the client connector two ways under Robolectric: against a hand-made IOperate binder that
 * captures the listener the client registers, and against the real TPMSService's binder. In both,
 * bindService to the service's component name is answered with the given binder, the client
 * connects in a MainScope, and the main looper is idled so the binding and callbacks run. A
 * reading pushed through the listener or the service must then appear in the client's per-tire
 * data and its flows. The scope is cancelled at the end and the looper idled again so teardown
 * runs.
 */
package tpms

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import cn.mellator.libs.tpms.api.SensorLocation
import cn.mellator.libs.tpms.api.TPMSState
import cn.mellator.libs.tpms.api.VehicleType
import com.quamedex.tpms.IOperate
import com.quamedex.tpms.TpmsListener
import com.quamedex.tpms.Waits.waitFor
import com.quamedex.tpms.bean.TirePressureBean
import com.quamedex.tpms.bean.VehicleInfo
import com.quamedex.tpms.service.TPMSService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The client library against the running TPMSService, and against a bound IOperate made here for the protocol. */
@RunWith(RobolectricTestRunner::class)
class TPMSClientTest {

    /**
     * Only two calls keep state: registerDataCallback saves the listener so the test can call it
     * as a service would, and setDeviceId records its argument; every other call does nothing or
     * returns a fixed value.
     */
    private class ServiceStandIn : IOperate.Stub() {
        var listener: TpmsListener? = null
        var clientIdentity: String? = null
        override fun setDeviceId(dfid: String?) { clientIdentity = dfid }
        override fun queryDeviceIdentity() {}
        override fun getVehicleInfo() = VehicleInfo(VehicleType.Car4Wheeler, "car", null)
        override fun getTireCount() = 3
        override fun setAlarmThreshold(index: Int, alarm: Int) {}
        override fun getAlarmLevel() = 0
        override fun getSignalStrength() = 0
        override fun querySensorVoltage() {}
        override fun registerCallback(listener: TpmsListener?) {}
        override fun unregisterCallback(listener: TpmsListener?) {}
        override fun matchTire(index: Int) {}
        override fun cancelMatchTire() {}
        override fun getMatchStatus() = 4
        override fun registerDataCallback(listener: TpmsListener?) { this.listener = listener }
    }

    @Test
    fun connectsAndReceivesReadings() {
        val app = RuntimeEnvironment.getApplication()
        val service = ServiceStandIn()
        // Any bindService to this component receives this binder directly, so no service is
        // started.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName("com.quamedex.tpms", "com.quamedex.tpms.service.TPMSService"), service
        )
        val scope = MainScope()
        val client = TpmsConnectorFactory.connect(app, "example.client", scope)
        // connect is given "test", while the factory's "example.client" is what the service sees
        // as the listener's version (asserted below).
        client.connect("test")
        // Binding and registration are posted to the main looper; idling runs them.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("example.client", service.listener!!.version)
        val reading = TirePressureBean().apply { locTire = SensorLocation(0); kpa = 240 }
        // The reading's location is sensor 0, so it lands at index 0 and index 1 stays null.
        service.listener!!.onVehicleTireInfo(service.vehicleInfo, reading)
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(reading, client.getTireData(0))
        assertNull(client.getTireData(1))
        assertEquals(TPMSState.DataState.Normal, client.tireTypes.value)
        assertEquals(VehicleType.Car4Wheeler, client.vehicleInfoFlow.value!!.vType)
        // Cancelling the scope starts the client's teardown; the idle lets it run before the
        // identity check.
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        // Going away, the client asks the service to drop its listener (setDeviceId = unregister).
        assertEquals("example.client", service.clientIdentity)
    }

    @Test
    fun connectsToTheRunningServiceAndReceivesReadings() {
        val app = RuntimeEnvironment.getApplication()
        // The real service is created, and the binder from its onBind is what the client binds to.
        val service = Robolectric.buildService(TPMSService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName("com.quamedex.tpms", "com.quamedex.tpms.service.TPMSService"), service.onBind(Intent())
        )
        val scope = MainScope()
        val client = TpmsConnectorFactory.connect(app, "example.client", scope)
        client.connect("test")
        shadowOf(Looper.getMainLooper()).idle()

        // Sets the location through locTireValue 2 instead of a SensorLocation; waitFor polls
        // because delivery is not asserted to finish within one idle.
        service.onTirePressure(TirePressureBean().apply { locTireValue = 2; kpa = 225; temperatureC = 28 })
        waitFor { client.getTireData(2) != null }
        assertEquals(225, (client.getTireData(2) as TirePressureBean).kpa)
        scope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
