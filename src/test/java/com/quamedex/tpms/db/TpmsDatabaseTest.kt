package com.quamedex.tpms.db

import cn.mellator.libs.tpms.api.VehicleType
import cn.mellator.libs.tpms.api.WheelPosition
import com.quamedex.tpms.bean.DeviceType
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Sensors paired at a wheel are kept in "tpms-db" and read back after the database is reopened. */
@RunWith(RobolectricTestRunner::class)
class TpmsDatabaseTest {

    @Test
    fun pairedSensorsAreReadBackAfterReopen() {
        val rightRear = TpmsDevice(VehicleType.ORV6Wheeler, DeviceType.Bluetooth.BCS, "AC:00:00:00:00:03",
            WheelPosition.SixWheelPosition.RightRear, 1000L, false)
        val leftFront = TpmsDevice(VehicleType.Car4Wheeler, DeviceType.Bluetooth.TC, "C0:00:00:00:00:01",
            WheelPosition.FourWheelPosition.LeftFront, 2000L, true)
        // Room refuses the main thread, as the app's callers do off it.
        val io = Executors.newSingleThreadExecutor()
        io.submit {
            DatabaseInitializer().run {
                tpmsDao.insertDevices(listOf(rightRear, leftFront))
                close()
            }
        }.get()
        val reopened = io.submit<List<TpmsDevice>> {
            DatabaseInitializer().run { tpmsDao.getDevicesByVehicleType(VehicleType.ORV6Wheeler.code).also { close() } }
        }.get()
        assertEquals(listOf(rightRear), reopened)
    }
}
