/*
 * Holds tire alarm states as bits of one mutable Int, each boolean property reading and writing
 * its own bit through FlagDelegate with masks from TireFlagConstants. hasAbnormal is true for any
 * set bit, including bits no property names.
 */
package cn.mellator.libs.tpms.api

import flags.FlagDelegate
import flags.MutableFlagHolder

/**
 * As a data class, equals, hashCode and copy use only flagSet, since the flag properties are
 * delegates outside the constructor.
 */
data class TireAlarmFlags(override var flagSet: Int = 0) : MutableTireStates, MutableFlagHolder {
    /**
     * 传感器丢失
     */
    override var isSignalLost by FlagDelegate(AbnormalFlag(TireFlagConstants.getSignalLostFlag()))

    /**
     * 漏气
     */
    override var isAirLeakage by FlagDelegate(AbnormalFlag(TireFlagConstants.getAirLeakageFlag()))

    /**
     * 气压不稳/气压过低
     */
    override var isLowPressure by FlagDelegate(AbnormalFlag(TireFlagConstants.getLowPressureFlag()))

    /**
     * 温度过高
     */
    override var isHighTemperature by FlagDelegate(AbnormalFlag(TireFlagConstants.getHighTemperatureFlag()))

    /**
     * 气压过高
     */
    override var isHighPressure by FlagDelegate(AbnormalFlag(TireFlagConstants.getHighPressureFlag()))

    /**
     * 电量低/电量不足
     */
    override var isBatLow by FlagDelegate(AbnormalFlag(TireFlagConstants.getBatLowFlag()))

    /**
     * 是否拥有任意异常状态
     */
    override val hasAbnormal: Boolean get() = flagSet != 0

    override fun toString(): String {
        // Prints the bits in hexadecimal, e.g. flagSet 20 gives stateFlags=14.
        return "stateFlags=${flagSet.toString(16)}"
    }
}
