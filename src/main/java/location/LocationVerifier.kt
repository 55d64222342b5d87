package location

import android.location.Location
import kotlin.jvm.JvmInline

/**
 * Wraps a [Location] so that its coordinates can be checked.
 *
 * @param loc the wrapped location
 */
@JvmInline
value class LocationVerifier(val loc: Location) {

    /**
     * Checks that both the latitude and the longitude are valid.
     */
    fun isValid(): Boolean {
        // Short-circuits, so the longitude is not checked once the latitude already fails.
        return Latitude(loc.latitude).isValid() &&
                Longitude(loc.longitude).isValid()
    }
}
