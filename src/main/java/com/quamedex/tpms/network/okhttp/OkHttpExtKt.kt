package com.quamedex.tpms.network.okhttp

import com.quamedex.bases.net.request.Request2
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.io.EOFException
import java.net.HttpURLConnection

/** Returns the Content-Length header value, or -1 if it is absent or not a number. */
fun Response.contentLength() = headers["Content-Length"]?.toLongOrDefault(-1L) ?: -1L

/** Returns true if the first code points of this buffer contain no non-whitespace control characters. */
fun Buffer.isPrintable(): Boolean {
    return try {
        val prefix = Buffer()
        // At most 64 bytes and 16 code points are checked. A multibyte character cut at byte 64
        // throws EOFException and makes the result false.
        val byteCount = size.coerceAtMost(64)
        copyTo(prefix, 0, byteCount)
        for (i in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        true
    } catch (e: EOFException) {
        false // Truncated UTF-8 sequence.
    }
}

/**
 * Returns true if the response must have a (possibly 0-length) body.
 */
fun Response.promisesBody(): Boolean {
    // HEAD requests never yield a body regardless of the response headers.
    if (request.method == "HEAD") {
        return false
    }

    val code = code
    // For example, 200 returns true here. 1xx, 204 and 304 have a body only if the headers say so.
    if ((code < 100 || code >= 200)
        && code != HttpURLConnection.HTTP_NO_CONTENT && code != HttpURLConnection.HTTP_NOT_MODIFIED
    ) {
        return true
    }

    // Honor the Content-Length or Transfer-Encoding headers even if they disagree with the response code.
    return contentLength() != -1L || "chunked".equals(header("Transfer-Encoding"), ignoreCase = true)
}

/**
 * Returns the value of the receiver if it can be parsed as a [Long].
 * Otherwise returns the default value ([defaultValue]).
 */
fun String.toLongOrDefault(defaultValue: Long): Long {
    return try {
        toLong()
    } catch (e: NumberFormatException) {
        defaultValue
    }
}

/**
 * 获取请求对应的key
 *
 * @param isBySelf 传入该参数表示自己区分同一请求的KEY
 */
fun Request.requestKey(isBySelf: String? = null): Int {
    val tag = tag()
    val request2 = if (tag is Request2) tag else null
    // An explicit isBySelf wins over the String tag of Request2. With neither, the text "null" is
    // appended.
    val selfFlag = isBySelf ?: request2?.tag as? String
    // The method and body are not included, so a GET and a POST to the same URL share a key.
    return "$url $selfFlag".hashCode()
}
