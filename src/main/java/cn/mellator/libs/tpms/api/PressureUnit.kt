/*
 * Wraps an Int code for a tire pressure unit, with three predefined codes and a toString that
 * labels the code.
 */
package cn.mellator.libs.tpms.api

/**
 * 轮胎压力单位。
 */

@JvmInline
value class PressureUnit(
    val rawValue: Int
) {
    companion object {
        /** 千帕 */
        val kpa: PressureUnit = PressureUnit(0)

        /** 磅/平方英寸 */
        val psi: PressureUnit = PressureUnit(1)

        /** 巴 */
        val bar: PressureUnit = PressureUnit(2)
    }

    override fun toString(): String {
        // Codes outside 0 to 2 still construct, e.g. PressureUnit(5) prints
        // "pressureUnit=5(unknown)".
        val name = when (rawValue) {
            0 -> "Kpa"
            1 -> "Psi"
            2 -> "Bar"
            else -> "unknown"
        }
        return "pressureUnit=$rawValue($name)"
    }
}
