/*
 * Round-trip tests for the Parcelable beans: a TirePressureBean or a VehicleInfo is written to a
 * Parcel, rewound and read back through its CREATOR, and the copy must match the original.
 * parcelled() holds the Parcel for one round trip and recycles it in finally, even when reading
 * throws.
 */
package com.quamedex.tpms.bean

import android.os.Parcel
import cn.mellator.libs.tpms.api.DataSource
import cn.mellator.libs.tpms.api.DeviceId
import cn.mellator.libs.tpms.api.IdentityType
import cn.mellator.libs.tpms.api.PressureUnit
import cn.mellator.libs.tpms.api.Protocol
import cn.mellator.libs.tpms.api.SensorLocation
import cn.mellator.libs.tpms.api.VehicleType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TirePressureBeanTest {

    /** A reading sent to a client over AIDL arrives with its values, alarms, source and sensor id. */
    @Test
    fun readingSurvivesParcel() {
        val bean = TirePressureBean().apply {
            locTire = SensorLocation.LOC2
            kpa = 250
            bar = 2.5
            temperatureC = 31
            batVal = 3.7f
            isLowPressure = true
            isSignalLost = true
            pressureUnit = PressureUnit.bar
            vehicleInfo = VehicleInfo(VehicleType.Van6Wheeler, "van", "Van")
            dataSource = DataSource.Bluetooth
            protocol = Protocol.BleTC
            deviceIdentity = DeviceId(IdentityType.Mac, "AA:BB:CC:DD:EE:FF")
        }
        // Every field set above, including the source, the protocol and the MAC-based device id,
        // must come back for the equality to hold.
        val copy = parcelled(bean) { TirePressureBean.CREATOR.createFromParcel(it) }

        assertEquals(bean, copy)
        // The copy's derived flags follow from the parcelled alarms: the low-pressure flag makes
        // it abnormal, and no high-pressure flag was set.
        assertTrue(copy.hasAbnormal && copy.isLowPressure && !copy.isHighPressure)
        // The Van6Wheeler type reads back as vehicle type code 3.
        assertEquals(3, copy.vehicleTypeValue)
    }

    /** Vehicle info keeps its type; a type code this side does not know stays as an unknown vehicle. */
    @Test
    fun vehicleInfoSurvivesParcel() {
        val info = VehicleInfo(VehicleType.ORV6Wheeler, "orv", "ORV")
        assertEquals(info, parcelled(info) { VehicleInfo.CREATOR.createFromParcel(it) })

        // An unknown type with code 9 and 8 tyres, and null names, must keep both numbers after
        // the round trip.
        val unknown = parcelled(VehicleInfo(VehicleType.UnknownVehicle(9, 8), null, null)) {
            VehicleInfo.CREATOR.createFromParcel(it)
        }
        assertEquals(9, unknown.type)
        assertEquals(8, unknown.tireNum)
    }

    private fun <T> parcelled(value: android.os.Parcelable, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            // The parcel is rewound to the start; without this, reading would begin where writing
            // ended.
            parcel.setDataPosition(0)
            return read(parcel)
        } finally {
            parcel.recycle()
        }
    }
}
