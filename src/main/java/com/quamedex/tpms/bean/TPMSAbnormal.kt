package com.quamedex.tpms.bean

/**
 * The six alarm states of one tyre, each readable and writable.
 */
interface TPMSAbnormal {
    var isSignalLost: Boolean

    var isAirLeakage: Boolean

    var isLowPressure: Boolean

    var isHighTemperature: Boolean

    var isHighPressure: Boolean

    var isBatLow: Boolean
}
