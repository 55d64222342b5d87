/*
 * Adapts a no-argument callback into a view click listener, ignoring the clicked view.
 */
package com.quamedex.tpms.activity

import android.view.View

class RetryClickHandler(private val onRetry: () -> Unit) : (@JvmSuppressWildcards View?) -> Unit {
    override fun invoke(p1: View?) {
        onRetryClicked(p1)
    }

    fun onRetryClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        onRetry.invoke()
    }
}
