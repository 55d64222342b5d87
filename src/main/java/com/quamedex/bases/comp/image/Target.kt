/*
 * Names the result a load should produce, through the result's Java class and a ModelType tag; the
 * Gif and any-model targets take that class from the caller.
 */
package com.quamedex.bases.comp.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import java.io.File

sealed class Target<T>(val modelClass: Class<T>, val modelType: ModelType) {
    object BitmapTarget : Target<Bitmap>(Bitmap::class.java, ModelType.Bitmap)

    object DrawableTarget : Target<Drawable>(Drawable::class.java, ModelType.Drawable)

    class GifTarget<T>(model: Class<T>) : Target<T>(model, ModelType.Gif)

    object FileTarget : Target<File>(File::class.java, ModelType.File)

    class AnyModelTarget<T>(model: Class<T>) : Target<T>(model, ModelType.Any)
}
