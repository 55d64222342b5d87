package com.quamedex.bases.comp.image

/**
 * Type tag of an [ImageSource]'s value.
 */
enum class ImageDataType {
    Bitmap, Drawable, Uri, File, String, ByteArray, ResId, Any
}
