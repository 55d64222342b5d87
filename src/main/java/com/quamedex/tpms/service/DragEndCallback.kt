/*
 * Saves the floating window's screen position when a touch gesture ends or is cancelled.
 */
package com.quamedex.tpms.service

import android.view.MotionEvent
import android.view.View
import com.quamedex.bases.utils.LogUtils

internal val DragEndCallback = { view: View, event: MotionEvent ->
    if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
        val xy = intArrayOf(0, 0)
        // Fills xy with the view's top-left corner in screen pixels, x at index 0 and y at index
        // 1.
        view.getLocationOnScreen(xy)
        LogUtils.debug("Floating", "dragEventEnd ${xy.joinToString()} $event")
        FloatingTPMS.saveInt("floating_x", xy[0])
        FloatingTPMS.saveInt("floating_y", xy[1])
    }
}
