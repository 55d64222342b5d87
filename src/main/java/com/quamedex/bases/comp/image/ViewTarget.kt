/*
 * Base target tied to a View that hands size requests and their removal to a ViewSizeDeterminer,
 * by default one made for the same view.
 */
package com.quamedex.bases.comp.image

import android.view.View
import kotlin.jvm.JvmOverloads

/**
 * 大部分时候都是直接使用此类，而不是直接使用 TargetBase
 */
abstract class ViewTarget<V : View, R> @JvmOverloads constructor(val view: V,
                                                                  private val sizeDeterminer: ViewSizeDeterminer = ViewSizeDeterminer(view)) : TargetBase<R>(), ViewAttachListener {

    override fun getSize(cb: SizeReadyCallback) {
        sizeDeterminer.getSize(cb)
    }

    override fun removeCallback(cb: SizeReadyCallback) {
        sizeDeterminer.removeCallback(cb)
    }

    /**
     * Starts false; each set is forwarded to the size determiner, so both hold the same paused
     * state.
     */
    var paused: Boolean = false
        set(value) {
            field = value
            sizeDeterminer.paused = value
        }

}
