package com.quamedex.bases.comp.image

import android.graphics.drawable.Drawable

/**
 * What an [ImageLoader] reports to while it loads into a [Target] type, and where it asks for the size.
 */
interface ImageCallback<T> {
    fun onResourceReady(resource: T)

    fun onLoadCleared(placeholder: Drawable?, cause: Throwable?)

    fun onLoadFailed(error: Drawable?)

    fun onLoadStarted(placeholder: Drawable?)

    fun addSizeReadyCallback(cb: SizeReadyCallback)

    fun removeSizeReadyCallback(cb: SizeReadyCallback)
}
