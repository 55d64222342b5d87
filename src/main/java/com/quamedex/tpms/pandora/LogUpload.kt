package com.quamedex.tpms.pandora

import android.content.Context
import cn.mellator.app.basic.ability.Result
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.network.ApiEndpoints
import com.quamedex.tpms.network.ApiEndpoints.url
import com.quamedex.tpms.network.ProgressCallback
import com.quamedex.tpms.network.ResponseCode
import com.quamedex.tpms.network.RetrofitManager
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.asRequestBody

private const val TAG = "LogUpload"

private val uploading = AtomicBoolean(false)

/**
 * Zips the app's log folders (log and errLog, on external storage and in the app's files) and
 * posts the archive to the log upload URL. The result is success(true) once the server took it,
 * success(false) while another upload is still running, and an error otherwise (nothing to send,
 * no answer, or a refusal).
 */
suspend fun doUploadLog(context: Context, callback: ProgressCallback?): Result<Boolean> {
    if (!uploading.compareAndSet(false, true)) return Result.success(false)
    return try {
        withContext(Dispatchers.IO) {
            val folders = listOf(getLogDir(), getInternalLogDir(context), getErrLogDir(), getInternalErrLogDir(context))
                .filter { !it.listFiles().isNullOrEmpty() }
            if (folders.isEmpty()) return@withContext Result.error<Boolean>("no log to upload")
            val zip = File(context.cacheDir, "log-${System.currentTimeMillis()}.zip")
            try {
                ZipUtils.zipFiles(folders, zip)
                // The upload's answer comes back untyped: the envelope as a map.
                val response = RetrofitManager.uploadFile<Map<String, Any?>>(
                    ApiEndpoints.logUpload.url(),
                    zip.asRequestBody("application/zip".toMediaType()),
                    ForwardingCallback(callback),
                )
                val code = response.body()?.get("code") as? String
                if (response.isSuccessful && ResponseCode(code.orEmpty()).isSuccess()) Result.success(true)
                else Result.error("log upload refused: ${response.code()} $code")
            } finally {
                zip.delete()
            }
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        LogUtils.error(TAG, e, "log upload failed")
        Result.errorWithCause(e.message, null, e)
    } finally {
        uploading.set(false)
    }
}
