package cn.mellator.libs.tpms.api

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WheelPositionTablesTest {

    /** Every position's stored name parses back to it, and its ordinal is its place in the table. */
    @Test
    fun namesAndOrdinalsRoundTrip() {
        val table = VehicleTireLocSealedEnum.values
        assertEquals(18, table.size)
        table.forEachIndexed { index, position ->
            assertEquals(position, WheelPosition.parseTireLocation(position.name))
            assertEquals(index, position.ordinal)
        }
        // A car position stored by the car table parses in the full table too.
        assertEquals(
            WheelPosition.FourWheelPosition.RightRear,
            WheelPosition.parseTireLocation(CarTireLocSealedEnum.nameOf(WheelPosition.FourWheelPosition.RightRear)),
        )
    }

    /** Wheels that sit where a car's wheels sit share its sensor slot; the others get their own. */
    @Test
    fun sixWheelPositionsReuseCarSlots() {
        assertEquals(0, WheelPosition.SixWheelPosition.LeftFront.typeId)
        assertEquals(3, WheelPosition.SixWheelPosition.RightRear.typeId)
        assertEquals(6, WheelPosition.SixWheelPosition.LeftMiddle.typeId)
        assertEquals(1, WheelPosition.InsideOutsidePosition.LeftRearInside.typeId)
        assertEquals(5, WheelPosition.InsideOutsidePosition.RightRearOutside.typeId)
        assertEquals(11, WheelPosition.AxlePosition.Rear.typeId)
        assertEquals(VehicleType.ORV6Wheeler, WheelPosition.InsideOutsidePosition.LeftFront.vehicleType)
    }
}
