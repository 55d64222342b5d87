package com.quamedex.bases.comp.image

import android.widget.ImageView

/**
 * The last step of an [ImageRequest]: start the load into a callback or straight into a view.
 */
interface RequestBuilder<T> {
    fun load(callback: ImageCallback<T>): Disposable

    fun into(v: ImageView): Disposable
}
