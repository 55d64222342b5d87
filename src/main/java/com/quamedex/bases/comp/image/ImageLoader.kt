/*
 * Defines the backend that actually loads images: one method per kind of source, each taking the
 * built request, the wanted result type and a callback, and returning a Disposable. The companion
 * exposes the global implementation kept in ComponentHolder, which ImageRequestBuilder.build falls
 * back to.
 */
package com.quamedex.bases.comp.image

import android.net.Uri
import com.quamedex.bases.ComponentHolder
import java.io.File
import kotlin.jvm.JvmStatic

interface ImageLoader {

    fun <T> loadFile(file: File?, request: ImageRequest, target: Target<T>, callback: ImageCallback<T>): Disposable

    fun <T> loadString(string: String?, request: ImageRequest, target: Target<T>, callback: ImageCallback<T>): Disposable

    fun <T> loadResourceId(resId: Int?, request: ImageRequest, target: Target<T>, callback: ImageCallback<T>): Disposable

    fun <T> loadAny(any: Any?, request: ImageRequest, target: Target<T>, callback: ImageCallback<T>): Disposable

    fun <T> loadUri(uri: Uri?, request: ImageRequest, target: Target<T>, callback: ImageCallback<T>): Disposable

    fun <T> loadBytes(bytes: ByteArray?, request: ImageRequest, target: Target<T>, callback: ImageCallback<T>): Disposable


    companion object ImageLoaderCompanion  {
        /**
         * The getter reads ComponentHolder on every access instead of caching, so a loader set up
         * after this is first touched is still returned.
         */
        @JvmStatic
        val imageLoader: ImageLoader
            get() = ComponentHolder.getInstance().builder.imageLoader
    }

}
