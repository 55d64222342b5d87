package radio

sealed class RadioMode {
    /**
     * The main band; [SecondaryMode] is its second band.
     */
    open class PrimaryMode : RadioMode()
    object SecondaryMode : PrimaryMode()
    object ToggleMode : RadioMode()
    object AltMode : RadioMode()
}
