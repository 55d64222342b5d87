/*
 * Creates a main-dispatcher coroutine scope for a view. It hands addAttachStateListener a listener
 * that, on detach from the window, cancels the scope and then removes itself, so the scope lives
 * for one attach period.
 */
package cn.mellator.app.basic.extension

import android.view.View
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

fun View.createViewScope() = MainScope().also {
    addAttachStateListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit

        override fun onViewDetachedFromWindow(v: View) {
            it.cancel()
            removeOnAttachStateChangeListener(this)
        }
    })
}
