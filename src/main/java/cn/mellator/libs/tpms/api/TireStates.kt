/*
 * Read-only tire condition flags on top of FlagHolder: hasAbnormal plus six separate conditions.
 */
package cn.mellator.libs.tpms.api

import flags.FlagHolder

interface TireStates : FlagHolder {
    val hasAbnormal: Boolean

    val isAirLeakage: Boolean

    val isBatLow: Boolean

    val isHighPressure: Boolean

    val isHighTemperature: Boolean

    val isLowPressure: Boolean

    val isSignalLost: Boolean
}
