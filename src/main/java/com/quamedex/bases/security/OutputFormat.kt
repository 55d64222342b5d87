/*
 * Closed set of output choices: a numeric mode, or a hex style with three presets and one custom.
 */
package com.quamedex.bases.security

sealed class OutputFormat {
    sealed class Mode(internal val value: Int) : OutputFormat() {
        object ModeZero : Mode(0)
        object ModeOne : Mode(1)
        object ModeTwo : Mode(2)
    }

    sealed class StyledOutput(internal val value: HexStyle) : OutputFormat() {
        class CustomStyledOutput(style: HexStyle) : StyledOutput(style)
        object DefaultStyledOutput : StyledOutput(HexStyle())
        /**
         * The range 4..12 is inclusive, nine values.
         */
        object RangeStyledOutput : StyledOutput(HexStyle(bytesRange = 4..12))
        object ColonStyledOutput : StyledOutput(HexStyle(isUpperCase = true, separator = ":"))
    }
}
