/*
 * Click handler that asks the activity to retry loading; the clicked view itself is not used.
 */
package com.quamedex.tpms.activity

import android.view.View

class ShowFailedClickHandler(
    private val activity: MainActivity
) : (@JvmSuppressWildcards View?) -> Unit {
    override fun invoke(p1: View?) { onViewClicked(p1) }

    fun onViewClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        with(activity) { retryLoad() }
    }
}
