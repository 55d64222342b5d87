package com.quamedex.bases.comp.image

/**
 * Handle of one load: cancel() stops it and clears what it delivered.
 */
interface Disposable {
    fun cancel()
}
