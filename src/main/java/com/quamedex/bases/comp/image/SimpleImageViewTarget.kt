/*
 * ImageView target that TargetLoader.into passes as the load callback.
 */
package com.quamedex.bases.comp.image

import android.widget.ImageView

class SimpleImageViewTarget<R> constructor(view: ImageView) : ViewTarget<ImageView, R>(view) {

    override fun onResourceReady(resource: R) {

    }
}
