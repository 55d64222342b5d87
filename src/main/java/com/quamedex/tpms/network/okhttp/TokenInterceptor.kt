/*
 * Adds a user token header to outgoing OkHttp requests and, when a successful or 401 response
 * carries an error code, refreshes the token and retries. intercept strips the mustToken marker,
 * waits up to six seconds for login, then attaches the cached token. For a successful or 401
 * response it reads a buffered, possibly gunzipped copy of the body as JSON and reports any code
 * to the error listener. Under a class-wide lock it checks whether another thread already changed
 * the token before asking the provider itself. A new token triggers a retry with it; otherwise a
 * request without mustToken may be retried without the header.
 */
package com.quamedex.tpms.network.okhttp

import android.annotation.SuppressLint
import cn.mellator.app.basic.ability.Result
import com.quamedex.bases.utils.LogUtils
import java.io.IOException
import java.nio.charset.Charset
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import org.json.JSONObject
import listener.ErrorListener

/**
 * When errorListener is null, response codes are still parsed but not reported.
 */
class TokenInterceptor(
    private val tokenProvider: TokenProvider,
    private val errorListener: ErrorListener? = null
) : Interceptor {

    /**
     * Turns the callback-based fetchToken into a blocking call so intercept can wait on its
     * thread; it is only called while holding the class lock, so refreshes run one at a time.
     */
    private fun refreshToken(): Result<String> = runBlocking {
        requestTokenSuspend()
    }

    /**
     * Resumes with whatever Result fetchToken passes to its callback, success or failure alike.
     */
    private suspend fun requestTokenSuspend(): Result<String> =
        suspendCancellableCoroutine { continuation ->
            tokenProvider.fetchToken {
                continuation.resume(it)
            }
        }

    @SuppressLint("TimberArgCount")
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestOrg = chain.request()
        // A request opts in with a non-empty mustToken header; the flag later suppresses the retry
        // without a token, so such a request gets the failing response back.
        val mustToken = !requestOrg.headers[MUST_TOKEN_HEADER].isNullOrEmpty()
        val requestBuilder = requestOrg.newBuilder()
        if (mustToken) {
            // The marker is an internal signal, so it is removed before the request reaches the
            // server.
            requestBuilder.removeHeader(MUST_TOKEN_HEADER)
        }
        val requestAfterHandleMustToken = requestBuilder.build()
        val requestKey = requestAfterHandleMustToken.requestKey()

        // Block until the token provider has finished initialising, at most WAIT_LOGIN_TIMEOUT
        if (!tokenProvider.isLoggedIn()) {
            LogUtils.error(TAG, "ReqWait $requestKey init is not finish.")
            // Double-checked lock: the first waiting thread drives tokenProvider.refreshToken, and
            // later threads re-check isLoggedIn after it finishes instead of starting their own
            // wait.
            synchronized(TokenInterceptor::class.java) {
                if (!tokenProvider.isLoggedIn()) {
                    LogUtils.info(TAG, "ReqWait $requestKey wait start.")
                    runBlocking {
                        // Null means the six-second timeout expired; the request then proceeds
                        // anyway, with whatever token is cached.
                        val result = withTimeoutOrNull(WAIT_LOGIN_TIMEOUT) {
                            tokenProvider.refreshToken()
                        }
                        LogUtils.info(TAG, "ReqWait $requestKey wait end.$result")
                    }
                }
                LogUtils.info(TAG, "ReqWait $requestKey wait finish.")
            }
        }

        val mUserToken = tokenProvider.getCachedToken()

        // With no cached token the request goes out unchanged and none of the refresh logic runs.
        if (mUserToken.isNullOrEmpty()) return chain.proceed(requestAfterHandleMustToken)

        // getAccessToken() gives the header name, not a token value; the same name is read back
        // from response.request to learn which token was sent.
        val newRequest = requestAfterHandleMustToken.newBuilder()
            .header(tokenProvider.getAccessToken(), mUserToken).build()

        val response = chain.proceed(newRequest)

        // 只有业务返回异常才需要处理token
        if (response.isSuccessful || response.code == 401) {
            val responseBody = response.body!!
            val contentType = responseBody.contentType()
            val headers = response.headers
            val source = responseBody.source()
            // Reading into the source's own buffer and then cloning it leaves the body unconsumed,
            // so the caller can still read the returned response.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            var buffer = source.buffer
            var charset: Charset = Charset.forName("UTF8")
            if ("gzip".equals(headers["Content-Encoding"], ignoreCase = true)) {
                // Decompresses a clone so the original gzip bytes stay for the caller; the local
                // buffer is swapped to the decoded copy.
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    buffer = Buffer()
                    buffer.writeAll(gzippedResponseBody)
                }
            }
            contentType?.charset()?.let {
                charset = it
            }
            // Bodies that are not printable text skip token handling and are returned untouched.
            if (!buffer.isPrintable()) return response
            val responseStr = buffer.clone().readString(charset)
            try {
                val jObj = JSONObject(responseStr)
                val code = jObj.optString("code")
                // Any non-empty code is reported here, before the separate error check below.
                if (!code.isNullOrEmpty()) {
                    errorListener?.onError(
                        response.request.url.toString(),
                        code,
                        jObj.optString("msg")
                    )
                }
                if (code == "CD001005" || ResponseCode(code).isError()) {
                    var errorCode: CharSequence? = null
                    var currentUserToken: String? = null
                    synchronized(TokenInterceptor::class.java) {
                        val oldToken = response.request.headers[tokenProvider.getAccessToken()]
                        val newUserToken = tokenProvider.getCachedToken()
                        // If the token that was sent differs from the current cache, another
                        // thread already replaced it, so that token is reused. Example: sent A,
                        // cache now B, so the retry uses B.
                        if (newUserToken == null || oldToken == null || oldToken == newUserToken) {
                            val refresh = refreshToken()
                            if (refresh.isSuccess && refresh.data != null) {
                                currentUserToken = refresh.data
                            } else {
                                // Only failure messages starting with "CD" are kept; otherwise
                                // "EMPTY_TOKEN" is used when the cache is now empty, else
                                // errorCode stays null and the original response is returned.
                                errorCode = refresh.message?.let {
                                    if (it.startsWith("CD")) it else null
                                } ?: if (tokenProvider.getCachedToken()
                                        .isNullOrEmpty()
                                ) "EMPTY_TOKEN" else null
                                LogUtils.debug(TAG, "user token refresh fail.msg=${refresh.message}")
                            }
                        } else {
                            currentUserToken = newUserToken
                            LogUtils.debug(
                                TAG,
                                """
                            user token already refreshed.
                            |old=$oldToken
                            |new=$newUserToken
                        """.trimMargin()
                            )
                        }
                        LogUtils.debug(TAG, "user token after refreshed.errorCode=$errorCode, token=$currentUserToken")
                    }
                    if (!currentUserToken.isNullOrEmpty()) {
                        // The retry's response replaces the first one, which is closed to free its
                        // connection.
                        return chain.proceed(
                            response.request.newBuilder()
                                .header(tokenProvider.getAccessToken(), currentUserToken)
                                .build()
                        ).also { response.close() }
                    }
                    if (mustToken) return response
                    // A non-empty errorCode leads to one retry with the token header removed.
                    if (errorCode?.isNotEmpty() == true) {
                        return chain.proceed(
                            response.request.newBuilder()
                                .removeHeader(tokenProvider.getAccessToken())
                                .build()
                        ).also { response.close() }
                    }
                }
            } catch (e: Exception) {
                // Parse failures, such as a body that is not a JSON object, are only logged; the
                // original response is still returned.
                LogUtils.error(
                    TAG,
                    e,
                    "handle token occur error! url=${response.request.url} responseStr=$responseStr"
                )
            }
        }
        return response
    }

    companion object {
        private const val TAG = "TokenInterceptor"
        private const val MUST_TOKEN_HEADER = "mustToken"
        /**
         * Six seconds in milliseconds, as withTimeoutOrNull expects.
         */
        private const val WAIT_LOGIN_TIMEOUT = 6 * 1000L
    }
}
