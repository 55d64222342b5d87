/*
 * Hex text options; defaults mean lowercase, no separator, prefix, postfix or byte range.
 */
package com.quamedex.bases.security

data class HexStyle(
    val isUpperCase: Boolean = false,
    val separator: CharSequence = "",
    val prefix: CharSequence = "",
    val postfix: CharSequence = "",
    val bytesRange: IntRange? = null,
)
