/*
 * Hooks the creation logger and the drag-end position saver onto a floating window's callback
 * builder.
 */
package com.quamedex.tpms.service

import com.lzf.easyfloat.interfaces.FloatCallbacks

fun registerCallbacks(callback: FloatCallbacks.Builder) {
    callback.createResult(CreateResultCallback)
    callback.touchEvent(DragEndCallback)
}
