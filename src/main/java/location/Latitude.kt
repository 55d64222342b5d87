/*
 * Wraps a latitude in degrees; valid means within -90 to 90 inclusive.
 */
package location

@JvmInline
value class Latitude(val degrees: Double) {
    fun isValid(): Boolean = degrees in -90.0..90.0
}
