/*
 * Target that skips measuring and at once reports SIZE_MIN for both width and height.
 */
package com.quamedex.bases.comp.image

abstract class UnsizedTarget<R> : TargetBase<R>() {
    override fun getSize(cb: SizeReadyCallback) {
        cb.onSizeReady(ImageDefaults.SIZE_MIN, ImageDefaults.SIZE_MIN)
    }

    override fun removeCallback(cb: SizeReadyCallback) {

    }
}
