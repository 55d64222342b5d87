/*
 * Adapts the ImageLoader interface to Glide. Each load method asks glideProvider for a
 * RequestManager tied to the request's context, picks a typed RequestBuilder from the Target kind,
 * and adds a size override only when both dimensions are valid. It then sets the model and passes
 * the builder to loadInto, which picks a Glide target from the callback's runtime type. The
 * returned Disposable clears that target through the same manager. Each call builds fresh objects;
 * only CallbackImageTarget keeps state, a map of size-callback adapters.
 */
package com.quamedex.bases.comp.image.glide

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.collection.SparseArrayCompat
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.b_2
import com.bumptech.glide.request.transition.Transition
import com.quamedex.bases.comp.image.Disposable
import com.quamedex.bases.comp.image.ImageCallback
import com.quamedex.bases.comp.image.ImageLoader
import com.quamedex.bases.comp.image.ImageRequest
import com.quamedex.bases.comp.image.SizeReadyCallback
import com.quamedex.bases.comp.image.SimpleImageViewTarget
import com.quamedex.bases.comp.image.Target
import com.quamedex.bases.comp.image.ViewTarget
import function.ResultCallback
import java.io.File

internal class GlideImageLoaderImpl(private val glideProvider: TargetBase) : ImageLoader {
    /**
     * Keeps the manager that started the request, so cancel clears the target through that same
     * manager.
     */
    private class RequestCanceller(
        private val manager: RequestManager, private val target: com.bumptech.glide.request.target.Target<*>
    ) : Disposable {
        override fun cancel() {
            manager.clear(target)
        }
    }

    /**
     * 带回调的强类型 Target
     */
    internal class CallbackImageTarget<T>(
        private val callback: ImageCallback<T>
    ) : b_2<T & Any>() {

        /**
         * Keyed by System.identityHashCode of the caller's SizeReadyCallback, so register and
         * remove for one object resolve to one adapter instance, which removeSizeReadyCallback
         * needs to match what was added.
         */
        private val callbacks =
            SparseArrayCompat<SizeReadyCallback>()

        /**
         * The transition argument is ignored; only the resource reaches the callback.
         */
        override fun onResourceReady(resource: T & Any, transition: Transition<in T & Any>?) {
            callback.onResourceReady(resource)
        }

        /**
         * The second argument of onLoadCleared is always null from this target.
         */
        override fun m(placeholder: Drawable?) {
            callback.onLoadCleared(placeholder, null)
        }

        override fun c(error: Drawable?) {
            callback.onLoadFailed(error)
        }

        override fun q(placeholder: Drawable?) {
            callback.onLoadStarted(placeholder)
        }

        /**
         * Reuses a stored adapter when one exists, so passing the same cb twice adds the same
         * adapter object to the callback twice rather than two different wrappers.
         */
        override fun r(cb: com.quamedex.bases.comp.image.SizeReadyCallback) {
            val key = System.identityHashCode(cb)
            val callback =
                callbacks.get(key) ?: SizeReadyAdapter(cb).also {
                    callbacks.u(key, it)
                }
            this.callback.addSizeReadyCallback(callback)
        }

        /**
         * A cb never passed to r has no stored adapter, so nothing is removed.
         */
        override fun d(cb: com.quamedex.bases.comp.image.SizeReadyCallback) {
            callbacks.get(System.identityHashCode(cb))?.let {
                callback.removeSizeReadyCallback(it)
            }
        }

        /**
         * Forwards width and height to the wrapped callback unchanged.
         */
        private class SizeReadyAdapter(
            private val target: com.quamedex.bases.comp.image.SizeReadyCallback
        ) : SizeReadyCallback {
            override fun onSizeReady(width: Int, height: Int) {
                target.onSizeReady(width, height)
            }
        }
    }

    /**
     * Used for ViewTarget callbacks, so Glide gets a target bound to the callback's view while
     * every event is still forwarded to the callback.
     */
    private class ViewImageTarget<T>(
        private val callback: ImageCallback<T>, view: View
    ) : CustomViewTarget<View, T>(view) {

        override fun k(placeholder: Drawable?) {
            callback.onLoadStarted(placeholder)
        }

        override fun m(placeholder: Drawable?) {
            callback.onLoadCleared(placeholder, null)
        }

        override fun onResourceReady(
            resource: T & Any, transition: Transition<in T>?
        ) {
            callback.onResourceReady(resource)
        }

        override fun n(errorDrawable: Drawable?) {
            callback.onLoadFailed(errorDrawable)
        }

    }

    /**
     * Branches are checked in order, so a callback matching both SimpleImageViewTarget and
     * ViewTarget takes the first branch. That branch hands only the view to into, so the
     * callback's own event methods are not wired to the request.
     */
    private fun <T> loadInto(manager: RequestManager, builder: RequestBuilder<T>, callback: ImageCallback<T>): Disposable {
        val target: com.bumptech.glide.request.target.Target<*> = when (callback) {
            is SimpleImageViewTarget<*> -> {
                builder.into(callback.view)
            }

            is ViewTarget<*, *> -> {
                val cb = callback as ViewTarget<*, *>
                val view = cb.view
                val t = ViewImageTarget<T>(callback, view)
                // Applied to t before builder.into, so the target already reflects the paused
                // state when the request is attached.
                if (callback.isPaused) {
                    t.v()
                }
                builder.into(t)
            }

            else -> {
                // Any other callback gets a view-less target that only forwards events.
                builder.into(CallbackImageTarget(callback))
            }
        }
        // Whatever target into returned, including the one Glide built for a plain view, is what
        // cancel later clears.
        return RequestCanceller(manager, target)
    }

    /**
     * 判断是否是有效的尺寸数值：
     * - 大于 0：像素数
     * - 等于 Int.MIN_VALUE：原始尺寸
     */
    private fun isValidDimension(iValue: Int): Boolean =
        iValue > 0 || iValue == Int.MIN_VALUE

    /**
     * 宽高是否均为有效尺寸
     * @see isValidDimension
     */
    private fun hasValidSize(width: Int, height: Int): Boolean {
        return isValidDimension(width) && isValidDimension(height)
    }

    /**
     * 带变换的Glide加载
     * @see isValidDimension 是否有效图片尺寸
     */
    private fun <T> loadWithTransform(
        opts: ImageRequest,
        targetType: Target<T & Any>,
        callback: ImageCallback<T>,
        transform: ResultCallback<RequestBuilder<T>, RequestBuilder<T>>
    ): Disposable {
        // No model is set here. The transform runs after the override, so it sees the sized
        // builder and may add options or a model; the builder it returns is loaded as is.
        val manager = glideProvider.requestManager(opts.context)
        val builder = manager.resolveRequestBuilder(targetType)
        // 仅当尺寸有效时加 override；SIZE_ORIGINAL 也是合法的
        val withOverride = if (hasValidSize(opts.width, opts.height)) {
            // Example: width 300 and height 200 apply override(300, 200); width 0 with any height
            // skips the override; Int.MIN_VALUE with height 100 still applies it.
            builder.apply(
                RequestOptions().override(opts.width, opts.height)
            )
        } else builder
        // 外部自定义变换
        val firstBuilder: RequestBuilder<T> = transform.invoke(withOverride)
        return loadInto(manager, firstBuilder, callback)
    }

    /**
     * The when has no else branch, so it must cover every Target subtype. The casts are unchecked,
     * so the caller's T has to match the chosen Target kind or the mismatch surfaces only when a
     * resource is delivered.
     */
    private fun <T> RequestManager.resolveRequestBuilder(targetType: Target<T>): RequestBuilder<T> {
        return when (targetType) {
            is Target.AnyModelTarget<T> -> {
                // A model-class target builds a request decoding straight to that class.
                this.`as`(targetType.modelClass)
            }

            Target.BitmapTarget -> {
                w() as RequestBuilder<T>
            }

            Target.DrawableTarget -> {
                x() as RequestBuilder<T>
            }

            Target.FileTarget -> {
                y() as RequestBuilder<T>
            }

            is Target.GifTarget -> {
                z() as RequestBuilder<T>
            }
        }
    }

    /**
     * Same steps as the other load methods: manager, typed builder, optional override, model, then
     * loadInto; the nullable file is passed to load unchanged.
     */
    override fun <T> loadFile(
        file: File?,
        opts: ImageRequest,
        targetType: Target<T & Any>,
        callback: ImageCallback<T>
    ): Disposable {
        val manager = glideProvider.requestManager(opts.context)
        val over = manager.resolveRequestBuilder(targetType)
        val ftb = if (hasValidSize(opts.width, opts.height)) {
            over.apply(RequestOptions().override(opts.width, opts.height))
        } else over
        val ftb1 = ftb.load(file)
        return loadInto(manager, ftb1, callback)
    }

    /**
     * Identical flow with a String model; a null url is passed through to load without checking.
     */
    override fun <T> loadString(
        url: String?,
        opts: ImageRequest,
        targetType: Target<T & Any>,
        callback: ImageCallback<T>
    ): Disposable {
        val manager = glideProvider.requestManager(opts.context)
        val over = manager.resolveRequestBuilder(targetType)
        val ftb = if (hasValidSize(opts.width, opts.height)) {
            over.apply(RequestOptions().override(opts.width, opts.height))
        } else over
        val ftb1 = ftb.load(url)
        return loadInto(manager, ftb1, callback)
    }

    /**
     * Identical flow with an Int? resource id as the model, passed through unchanged.
     */
    override fun <T> loadResourceId(
        resId: Int?,
        opts: ImageRequest,
        targetType: Target<T & Any>,
        callback: ImageCallback<T>
    ): Disposable {
        val manager = glideProvider.requestManager(opts.context)
        val over = manager.resolveRequestBuilder(targetType)
        val ftb = if (hasValidSize(opts.width, opts.height)) {
            over.apply(RequestOptions().override(opts.width, opts.height))
        } else over
        val ftb1 = ftb.load(resId)
        return loadInto(manager, ftb1, callback)
    }

    /**
     * Identical flow for a model of any type, handed to load without conversion.
     */
    override fun <T> loadAny(
        model: Any?,
        opts: ImageRequest,
        targetType: Target<T & Any>,
        callback: ImageCallback<T>
    ): Disposable {
        val manager = glideProvider.requestManager(opts.context)
        val over = manager.resolveRequestBuilder(targetType)
        val ftb = if (hasValidSize(opts.width, opts.height)) {
            over.apply(RequestOptions().override(opts.width, opts.height))
        } else over
        val ftb1 = ftb.load(model)
        return loadInto(manager, ftb1, callback)
    }


    /**
     * Identical flow with a Uri model; the explicit builder type keeps T unchanged after load.
     */
    override fun <T> loadUri(
        uri: Uri?,
        opts: ImageRequest,
        targetType: Target<T & Any>,
        callback: ImageCallback<T>
    ): Disposable {
        val manager = glideProvider.requestManager(opts.context)
        val over = manager.resolveRequestBuilder(targetType)
        val ftb = if (hasValidSize(opts.width, opts.height)) {
            over.apply(RequestOptions().override(opts.width, opts.height))
        } else over
        val ftb1: RequestBuilder<T> = ftb.load(uri)
        return loadInto(manager, ftb1, callback)
    }

    /**
     * Identical flow with raw bytes as the model; the array is passed to load as is.
     */
    override fun <T> loadBytes(
        bytes: ByteArray?,
        opts: ImageRequest,
        targetType: Target<T & Any>,
        callback: ImageCallback<T>
    ): Disposable {
        val manager = glideProvider.requestManager(opts.context)
        val over = manager.resolveRequestBuilder(targetType)
        val ftb = if (hasValidSize(opts.width, opts.height)) {
            over.apply(RequestOptions().override(opts.width, opts.height))
        } else over
        val ftb1 = ftb.load(bytes)
        return loadInto(manager, ftb1, callback)
    }
}
