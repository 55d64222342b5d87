/*
 * Extends OkHttp's Callback with transfer progress reports; isCanceled stays false unless
 * overridden.
 */
package com.quamedex.tpms.network

import okhttp3.Callback

/** 上传/下载进度回调 */
interface ProgressCallback : Callback {
    val isCanceled: Boolean
        get() = false

    fun onProgress(tag: Any?, progress: Int, current: Long, total: Long, speed: Long, task: String?)
}
