package com.quamedex.bases.comp.image

import android.graphics.drawable.Drawable

/**
 * Base of the callbacks handed to an [ImageLoader]: the size questions go to [getSize] and
 * [removeCallback]; the load events other than the result do nothing unless overridden.
 */
abstract class TargetBase<R> : ImageCallback<R> {

    abstract fun getSize(cb: SizeReadyCallback)

    abstract fun removeCallback(cb: SizeReadyCallback)

    override fun addSizeReadyCallback(cb: SizeReadyCallback) {
        getSize(cb)
    }

    override fun removeSizeReadyCallback(cb: SizeReadyCallback) {
        removeCallback(cb)
    }

    override fun onLoadCleared(placeholder: Drawable?, cause: Throwable?) {
    }

    override fun onLoadFailed(error: Drawable?) {
    }

    override fun onLoadStarted(placeholder: Drawable?) {
    }
}
