package radio

/**
 * What the head unit's radio is asked to do.
 */
sealed class RadioOrder {
    object Button21 : RadioOrder()
    object Button19 : RadioOrder()
    object RadioSource : RadioOrder()
    object RadioOff : RadioOrder()
    object Radio : RadioOrder()
    object AudioVideo : RadioOrder()

    /**
     * Switches the radio to a [RadioMode].
     */
    class RadioModeOrder(private val mode: RadioMode) : RadioOrder() {
        fun mode(): RadioMode = mode
    }
}
