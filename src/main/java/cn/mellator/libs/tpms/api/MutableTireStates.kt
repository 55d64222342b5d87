/*
 * Makes each of TireStates' six condition flags writable; hasAbnormal stays read-only here.
 */
package cn.mellator.libs.tpms.api

interface MutableTireStates : TireStates {
    override var isAirLeakage: Boolean

    override var isBatLow: Boolean

    override var isHighPressure: Boolean

    override var isHighTemperature: Boolean

    override var isLowPressure: Boolean

    override var isSignalLost: Boolean
}
