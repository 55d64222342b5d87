// Stand-in for EasyFloat (com.lzf.easyfloat, not served): the callback builder that CallbackRegistrar fills; FloatingTPMS calls what it holds.
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

class FloatCallbacks {

    /** Holds the callbacks of one floating window; each stays null until it is registered. */
    class Builder {
        var createdResult: ((Boolean, String?, View?) -> Unit)? = null
        var touchAction: ((View, MotionEvent) -> Unit)? = null

        fun createResult(action: (Boolean, String?, View?) -> Unit) {
            createdResult = action
        }

        fun touchEvent(action: (View, MotionEvent) -> Unit) {
            touchAction = action
        }
    }
}
