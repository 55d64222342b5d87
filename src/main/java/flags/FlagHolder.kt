package flags

/**
 * Holds boolean states as bits of one Int.
 */
interface FlagHolder {
    val flagSet: Int
}

/**
 * A [FlagHolder] whose bits [FlagDelegate] can change.
 */
interface MutableFlagHolder : FlagHolder {
    override var flagSet: Int
}
