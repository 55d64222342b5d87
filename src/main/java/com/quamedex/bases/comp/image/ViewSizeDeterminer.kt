/*
 * Finds the pixel size a view wants for an image load. getSize answers at once when the size is
 * known and not paused. Otherwise it queues the callback and adds one pre-draw listener. The queue
 * drains on the first pre-draw, or on unpausing, that finds a positive width and height. The
 * listener is then removed.
 */
package com.quamedex.bases.comp.image

import android.view.View
import android.view.ViewTreeObserver

/**
 * Size of a view for a load: its laid-out size less padding, else what its layout params ask for;
 * while neither is known (or [paused]), callbacks wait for the next pre-draw.
 */
class ViewSizeDeterminer(private val view: View) {
    private val callbacks = ArrayList<SizeReadyCallback>()
    private var preDrawListener: ViewTreeObserver.OnPreDrawListener? = null

    var paused: Boolean = false
        set(value) {
            field = value
            // Unpausing checks at once, so waiting callbacks need no further draw.
            if (!value) checkSize()
        }

    fun getSize(cb: SizeReadyCallback) {
        val width = targetWidth()
        val height = targetHeight()
        if (!paused && width > 0 && height > 0) {
            cb.onSizeReady(width, height)
            return
        }
        // The same callback is queued once even if asked again.
        if (!callbacks.contains(cb)) callbacks.add(cb)
        if (preDrawListener == null) {
            val listener = ViewTreeObserver.OnPreDrawListener {
                checkSize()
                // Returning true lets the draw go ahead while waiting.
                true
            }
            preDrawListener = listener
            view.viewTreeObserver.addOnPreDrawListener(listener)
        }
    }

    fun removeCallback(cb: SizeReadyCallback) {
        callbacks.remove(cb)
        if (callbacks.isEmpty()) clearListener()
    }

    private fun checkSize() {
        val width = targetWidth()
        val height = targetHeight()
        if (paused || callbacks.isEmpty() || width <= 0 || height <= 0) return
        // The queue is copied and cleared before notifying, so a callback that calls getSize again
        // joins a fresh queue.
        val ready = ArrayList(callbacks)
        callbacks.clear()
        clearListener()
        ready.forEach { it.onSizeReady(width, height) }
    }

    private fun clearListener() {
        preDrawListener?.let {
            // A dead ViewTreeObserver throws on removal, so it is skipped.
            if (view.viewTreeObserver.isAlive) view.viewTreeObserver.removeOnPreDrawListener(it)
        }
        preDrawListener = null
    }

    private fun targetWidth() = size(view.width, view.paddingLeft + view.paddingRight, view.layoutParams?.width)

    private fun targetHeight() = size(view.height, view.paddingTop + view.paddingBottom, view.layoutParams?.height)

    private fun size(viewSize: Int, padding: Int, paramSize: Int?): Int {
        // A view 200 wide with padding 10 and 10 gives 180. Before layout, params width 300 gives
        // 280. MATCH_PARENT, or params no larger than the padding, leave the size non-positive, so
        // it waits.
        if (viewSize - padding > 0) return viewSize - padding
        return if (paramSize != null && paramSize > 0) paramSize - padding else ImageDefaults.SIZE_UNSET
    }
}
