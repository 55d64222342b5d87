package flags

/**
 * Owns the bits of one state in a [FlagHolder].
 */
interface FlagOwner {
    val flagBits: Int
}
