/*
 * Wraps an integer sensor location code in an inline value class, so locations are typed while
 * still stored as a plain Int; named constants cover codes 0 to 7, 10, 11 and -1.
 */
package cn.mellator.libs.tpms.api

/**
 * Sensor location constants.
 */
@JvmInline
value class SensorLocation(val rawValue: Int) {

    companion object {
        val LOC0: SensorLocation = SensorLocation(0)
        val LOC1: SensorLocation = SensorLocation(1)
        val LOC2: SensorLocation = SensorLocation(2)
        val LOC3: SensorLocation = SensorLocation(3)
        val LOC4: SensorLocation = SensorLocation(4)
        val LOC5: SensorLocation = SensorLocation(5)
        val LOC6: SensorLocation = SensorLocation(6)
        val LOC7: SensorLocation = SensorLocation(7)
        val LOC10: SensorLocation = SensorLocation(10)
        val LOC11: SensorLocation = SensorLocation(11)
        /**
         * UNKNOWN uses -1, outside the range of every other named code.
         */
        val UNKNOWN: SensorLocation = SensorLocation(-1)
    }

    /**
     * Any Int can be wrapped, so unnamed codes print the same way, e.g. SensorLocation(9) gives
     * loc:9.
     */
    override fun toString(): String = "loc:$rawValue"
}
