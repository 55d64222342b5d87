/*
 * Wraps a longitude in degrees; valid means within -180 to 180 inclusive.
 */
package location

@JvmInline
value class Longitude(val degrees: Double) {
    fun isValid(): Boolean = degrees in -180.0..180.0
}
