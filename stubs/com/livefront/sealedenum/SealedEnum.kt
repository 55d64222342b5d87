// Stand-in for sealed-enum runtime (com.livefront.sealedenum): the interface that the generated-style objects implement.
package com.livefront.sealedenum

/**
 * The objects of a sealed class, in a fixed order, with their names and ordinals.
 */
interface SealedEnum<T> {
    val values: List<T>

    fun ordinalOf(obj: T): Int

    fun nameOf(obj: T): String

    fun valueOf(name: String): T
}
