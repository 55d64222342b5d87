/*
 * Holds a tire's abnormal states as bits in one integer, which is kept in a BitFlags. Each boolean
 * property is a delegate tied to its own mask. Whole-value methods read, add, test or clear those
 * same bits.
 */
package com.quamedex.tpms.bean

import cn.mellator.app.basic.util.BitFlags
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class TireStateSet(flags: Int = 0) : TPMSAbnormal {
    /** 状态标志位，使用二进制掩码组合多个状态布尔值 */
    private val states = BitFlags(flags)

    // 状态标志委托定义
    override var isSignalLost by FlagDelegate(1 shl 0)
    /**
     * The masks are 1, 2, 4, 8, 16 and 32, so a combined value such as 5 means signal lost plus
     * low pressure.
     */
    override var isAirLeakage by FlagDelegate(1 shl 1)
    override var isLowPressure by FlagDelegate(1 shl 2)
    override var isHighTemperature by FlagDelegate(1 shl 3)
    override var isHighPressure by FlagDelegate(1 shl 4)
    override var isBatLow by FlagDelegate(1 shl 5)
    /**
     * 获取完整的状态标志位值
     * @return 32位整数形式的状态标志集合
     */
    val stateFlags: Int
        get() = states.flags

    /**
     * 增量添加新的故障标志
     * @param flag 要添加的故障标志位
     */
    fun addWaringFlag(flag: Int) {
        // Existing bits are kept, so warnings build up until resetFlags is called.
        states.addFlags(flag)
    }

    /**
     * 检查是否存在特定故障标志
     * @param flag 要检测的故障标志组合
     */
    fun isWaring(flag: Int): Boolean = states.hasFlags(flag)

    /**
     * 重置所有状态标志为未触发状态
     */
    fun resetFlags() {
        states.reset(0)
    }

    override fun toString(): String {
        return "stateFlags=$stateFlags"
    }

    // 自定义属性代理实现
    private class FlagDelegate(private val mask: Int) : ReadWriteProperty<TireStateSet, Boolean> {
        override fun getValue(thisRef: TireStateSet, property: KProperty<*>): Boolean =
            thisRef.states.hasFlags(mask)

        override fun setValue(thisRef: TireStateSet, property: KProperty<*>, value: Boolean) {
            // The setter passes its own mask and the boolean to updateFlags, so the write lands in
            // the same BitFlags that stateFlags reports.
            thisRef.states.updateFlags(mask, value)
        }
    }
}
