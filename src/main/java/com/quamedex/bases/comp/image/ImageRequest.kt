/*
 * Describes one image load: the context, a single typed source, an optional target size and the
 * loader to use. Callers fill an ImageRequestBuilder, either directly or through the inline build
 * block, and call build to resolve the loader. They then pick a result type with asBitmap,
 * asDrawable, asFile, asGif or asModel, and call load or into on the TargetLoader that comes back.
 * TargetLoader switches on the source's ImageDataType and hands the value to the matching
 * ImageLoader method.
 */
package com.quamedex.bases.comp.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.quamedex.bases.ComponentHolder
import java.io.File
import kotlin.jvm.JvmStatic

class ImageRequest private constructor(val context: Context,
                                       val source: ImageSource<*>, val width: Int, val height: Int, val imageLoader: ImageLoader
) {

    companion object ImageRequestFactory {
        @JvmStatic
        fun newBuilder(context: Context) = ImageRequestBuilder(context)

        /**
         * build() runs only so that imageLoader is filled in and checked; the request it returns
         * is dropped, and a new one is made from the same builder by the secondary constructor.
         */
        inline fun build(context: Context, builder: ImageRequestBuilder.() -> Unit): ImageRequest = ImageRequest(ImageRequestBuilder(context).apply(builder).apply { build() })


        class ImageRequestBuilder constructor(val context: Context) {
            // Stays null unless a with* method is called; build does not check it, so the
            // secondary constructor's !! throws NullPointerException when no source was given.
            var source: ImageSource<*>? = null
            var imageLoader: ImageLoader? = null
            // Both sizes stay at SIZE_UNSET (-1) until withSize is called.
            var width = ImageDefaults.SIZE_UNSET
            var height = ImageDefaults.SIZE_UNSET

            // When withImageLoader was not used, the global loader from ComponentHolder is taken;
            // if that is null too, require throws IllegalArgumentException with the setup hint.
            fun build(): ImageRequest {
                if(imageLoader == null){
                    imageLoader = ComponentHolder.getInstance().builder.imageLoader
                }
                require(imageLoader != null) {
                    "请提供一个 ImageLoader 实现\n" +
                            "1. 通过 Builder.imageLoader 设置\n" +
                            "2. 通过 BasicComponentInitializer.init().setupImageLoader() 设置一个全局的实现"
                }
                return ImageRequest(this)
            }

            fun withImageLoader(imageLoader: ImageLoader) = apply { this.imageLoader = imageLoader }

            // Each with* call replaces the source, so only the last one counts:
            // withUri(u).withFile(f) loads f.
            fun withBitmap(bitmap: Bitmap?) = apply { this.source = ImageSource.ofBitmap(bitmap) }

            fun withDrawable(drawable: Drawable?) = apply { this.source = ImageSource.ofDrawable(drawable) }

            fun withUri(uri: Uri?) = apply { this.source = ImageSource.ofUri(uri) }

            fun withFile(file: File?) = apply { this.source = ImageSource.ofFile(file) }

            fun withAny(string: Any?) = apply { this.source = ImageSource.ofAny(string) }

            fun withString(string: String?) = apply { this.source = ImageSource.ofString(string) }

            fun withBytes(bytes: ByteArray?) = apply { this.source = ImageSource.ofBytes(bytes) }

            // The values are stored as given, with no range check.
            fun withSize(width: Int, height: Int) = apply {
                this.width = width
                this.height = height
            }
        }
    }

    /**
     * Unwraps source and imageLoader with !!, so it only works after build() has filled in the
     * loader and a source has been set.
     */
    constructor(builder: ImageRequestBuilder) : this(builder.context, builder.source!!, builder.width, builder.height, builder.imageLoader!!)

    fun asBitmap() = TargetLoader(Target.BitmapTarget, this)

    fun asDrawable() = TargetLoader(Target.DrawableTarget, this)

    fun asFile() = TargetLoader(Target.FileTarget, this)

    /**
     * Reified form that takes the result class from the type argument, so asGif<Foo>() behaves
     * like asGif(Foo::class.java).
     */
    inline fun <reified T> asGif() = TargetLoader(Target.GifTarget(T::class.java), this)

    fun <T> asGif(clazz: Class<T>) = TargetLoader(Target.GifTarget(clazz), this)

    fun <T> asModel(clazz: Class<T>) = TargetLoader(Target.AnyModelTarget(clazz), this)

    /**
     * Shortcut that loads the image as a Drawable into the view.
     */
    fun into(v: ImageView) = asDrawable().into(v)


    class TargetLoader<T>(private val target: Target<T>,
                          private val request: ImageRequest
    ) : RequestBuilder<T> {
        // Each value is cast with as? to the type its tag names, so a mismatched value reaches the
        // loader as null rather than throwing ClassCastException; Bitmap and Drawable sources go
        // through loadAny.
        override fun load(callback: ImageCallback<T>): Disposable {
            val source = request.source
            val imageLoader = request.imageLoader
            return when (source.type) {
                ImageDataType.Bitmap -> imageLoader.loadAny(source.value as? Bitmap, request, target, callback)
                ImageDataType.Drawable -> imageLoader.loadAny(source.value as? Drawable, request, target, callback)
                ImageDataType.Uri -> imageLoader.loadUri(source.value as? Uri, request, target, callback)
                ImageDataType.File -> imageLoader.loadFile(source.value as? File, request, target, callback)
                ImageDataType.String -> imageLoader.loadString(source.value as? String, request, target, callback)
                ImageDataType.ByteArray -> imageLoader.loadBytes(source.value as? ByteArray, request, target, callback)
                ImageDataType.ResId -> imageLoader.loadResourceId(source.value as? Int, request, target, callback)
                ImageDataType.Any -> imageLoader.loadAny(source.value, request, target, callback)
            }
        }

        // Wraps the view in a SimpleImageViewTarget and passes it to load as the callback.
        override fun into(v: ImageView): Disposable {
            return load(SimpleImageViewTarget(v))
        }
    }

}
