/*
 * A ProgressCallback wrapper whose receiver can be replaced or cleared at any time, so one
 * instance can stay registered while the real target behind it changes.
 */
package com.quamedex.tpms.pandora

import com.quamedex.tpms.network.ProgressCallback
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

// Hands every callback on to the current delegate; does nothing while it is null.
internal class ForwardingCallback(
    @Volatile var delegate: ProgressCallback?,
) : ProgressCallback {
    override fun onProgress(
        tag: Any?,
        total: Int,
        current: Long,
        status: Long,
        percentage: Long,
        message: String?,
    ) {
        // The volatile field is read once per call, so a delegate set from another thread is seen
        // at once, and clearing it between the check and the call cannot cause a null dereference.
        delegate?.onProgress(tag, total, current, status, percentage, message)
    }

    override fun onFailure(call: Call, e: IOException) {
        delegate?.onFailure(call, e)
    }

    override fun onResponse(call: Call, response: Response) {
        delegate?.onResponse(call, response)
    }
}
