/*
 * A sealed set of four singleton sides, each with a fixed integer value.
 */
package app.side

sealed class Side(val value: Int) {
    override fun toString(): String = "Side{${javaClass.simpleName}}"
    object  Three:Side(3)
    object  Zero:Side(0)
    object  Two:Side(2)
    object  One:Side(1)
}
