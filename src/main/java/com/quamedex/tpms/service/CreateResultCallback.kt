/*
 * Logs each floating-window creation result, with its reason and view, under the Floating tag.
 */
package com.quamedex.tpms.service

import android.view.View
import com.quamedex.bases.utils.LogUtils

internal val CreateResultCallback = { success: Boolean, reason: String?, view: View? ->
    LogUtils.info("Floating", "createResult $success $reason $view")
}
