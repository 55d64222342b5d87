/*
 * Pairs an image value, which may be null, with an ImageDataType tag; TargetLoader.load reads the
 * tag to choose the loader method and to cast the value. Each factory sets the tag from its
 * parameter type.
 */
package com.quamedex.bases.comp.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import java.io.File
import kotlin.jvm.JvmStatic

/**
 * 类型服务于 [ImageRequest]
 */
class ImageSource<T>(val value: T, val type: ImageDataType) {
    companion object ImageSourceFactory {

        @JvmStatic
        fun ofBitmap(bitmap: Bitmap?) = ImageSource(bitmap, ImageDataType.Bitmap)

        @JvmStatic
        fun ofDrawable(drawable: Drawable?) = ImageSource(drawable, ImageDataType.Drawable)

        @JvmStatic
        fun ofFile(file: File?) = ImageSource(file, ImageDataType.File)

        /**
         * Tags the value as Any whatever it really is, so even a Uri passed here goes to loadAny
         * uncast.
         */
        @JvmStatic
        fun ofAny(string: Any?) = ImageSource(string, ImageDataType.Any)

        @JvmStatic
        fun ofString(string: String?) = ImageSource(string, ImageDataType.String)

        @JvmStatic
        fun ofBytes(bytes: ByteArray?) = ImageSource(bytes, ImageDataType.ByteArray)

        @JvmStatic
        fun ofResId(resId: Int?) = ImageSource(resId, ImageDataType.ResId)

        @JvmStatic
        fun ofUri(uri: Uri?) = ImageSource(uri, ImageDataType.Uri)
    }
}
