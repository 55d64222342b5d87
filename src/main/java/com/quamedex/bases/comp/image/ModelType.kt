package com.quamedex.bases.comp.image

/**
 * What a [Target] asks the loader to produce.
 */
enum class ModelType {
    Bitmap, Drawable, Gif, File, Any
}
