/*
 * Wraps an integer temperature-unit code, naming 0 Celsius and 1 Fahrenheit; toString shows the
 * code with its symbol or unknown.
 */
package cn.mellator.libs.tpms.api

/**
 * Temperature unit constants.
 */
@JvmInline
value class TempUnit(val rawValue: Int) {

    companion object {
        val CELSIUS: TempUnit = TempUnit(0)
        val FAHRENHEIT: TempUnit = TempUnit(1)
    }

    override fun toString(): String =
        "tempUnit=$rawValue(${when (this) {
            CELSIUS -> "°C"
            FAHRENHEIT -> "°F"
            else -> "unknown"
        }})"
}
