package com.quamedex.bases.comp.image

/**
 * Told the size a target wants, once it is known.
 */
fun interface SizeReadyCallback {
    fun onSizeReady(width: Int, height: Int)
}
