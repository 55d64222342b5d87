/*
 * Implements ProgressCallback with empty handlers and isCanceled always false, so subclasses
 * override only the callbacks they need.
 */
package com.quamedex.tpms.network

import java.io.IOException
import okhttp3.Call
import okhttp3.Response

open class NoopNetworkCallback : ProgressCallback {
    override fun onProgress(tag: Any?, progress: Int, current: Long, total: Long, speed: Long, status: String?) {
    }

    override val isCanceled: Boolean
        get() = false

    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
    }
}
