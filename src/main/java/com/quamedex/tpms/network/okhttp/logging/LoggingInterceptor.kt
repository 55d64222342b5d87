/*
 * Logs OkHttp traffic and adds fixed headers from one interceptor built from a Builder. The
 * interceptor keeps that Builder as its live config. Each call first lets requests on registered
 * paths through untouched. It then merges the configured headers into the request and, when
 * enabled, passes the request and response to LogPrinter. Whether a body is included depends on
 * whether its content type looks like text. enabled and logNetworkDate are copied at construction.
 * The body and response switches, the headers and the path list are read from the Builder on every
 * call, so changing the Builder after build still affects them.
 */
package com.quamedex.tpms.network.okhttp.logging

import com.quamedex.bases.utils.LogUtils
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import java.io.IOException
import java.nio.charset.Charset
import java.util.Date
import java.util.concurrent.TimeUnit

class LoggingInterceptor private constructor(private val config: Builder) : Interceptor {
    private val enabled: Boolean = config.enabled
    private val logNetworkDate: Boolean = config.logNetworkDate
    private val charset: Charset = Charset.forName("UTF-8")
    private val paths: MutableList<String> = config.paths
    /**
     * Matches by substring on whatever string it gets. That may be a media subtype, such as "json"
     * from "application/json; charset=utf-8", or a full header value such as "text/html". A null
     * or empty string is never readable.
     */
    private fun isReadableContentType(contentType: String?): Boolean {
        return contentType != null && (contentType.contains("json") || contentType.contains("xml") || contentType.contains(
            "plain"
        ) || contentType.contains("html"))
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Requests whose path contains a registered path are passed through untouched
        if (paths.size > 0) {
            var intercept = false
            // The test is a substring match on the encoded path, so a registered "/upload" also
            // matches "/api/upload/v2". Such requests get neither the configured headers nor any
            // logging.
            for (i in paths) {
                if (request.url.encodedPath.contains(i)) {
                    intercept = true
                }
            }
            if (intercept) {
                return chain.proceed(request)
            }
        }
        // Each getHeaders call builds a fresh Headers from the Builder. The configured headers are
        // set first and the request's header names are appended after them, so a name present in
        // both ends up carrying both values.
        if (config.getHeaders().size > 0) {
            val headers = request.headers
            val names = headers.names().iterator()
            val builder = request.newBuilder()
            builder.headers(config.getHeaders())
            while (names.hasNext()) {
                val key = names.next()
                val value = headers[key]
                if (value != null) {
                    builder.addHeader(key, value)
                }
            }
            request = builder.build()
        }
        // Header injection happens before this check, so a disabled interceptor still adds the
        // configured headers.
        if (!enabled) {
            return chain.proceed(request)
        }
        val printer = LogPrinter
        if (config.logRequestBody) {
            val requestBody = request.body
            var contentType = requestBody?.contentType()
            // A POST body with no media type of its own can still count as readable through an
            // explicit Content-Type header on the request.
            if (contentType == null && request.method == "POST") {
                val contentTypeHeader = request.header("Content-Type")
                if (contentTypeHeader != null) {
                    contentType = contentTypeHeader.toMediaTypeOrNull()
                }
            }
            val contentTypeString = contentType?.subtype
            // GET requests always take the with-body path whatever their content type. Other
            // methods with a non-text or unknown type are logged without their body.
            if (request.method == "GET" || isReadableContentType(
                    contentTypeString
                )
            ) {
                printer.logRequestWithBody(config, request)
            } else {
                printer.logRequest(config, request)
            }
        }
        // The measured time covers only chain.proceed, which is the rest of the chain and the
        // network exchange, not the logging done above.
        val startTick = System.nanoTime()
        val response = chain.proceed(request)
        if (config.logResponse) {
            val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTick)
            val url = request.url
            val headers = response.headers.toString()
            val statusCode = response.code
            val responseBody = response.body
            val contentType = responseBody?.contentType()
            var contentTypeString = contentType?.subtype
            if (contentTypeString == null) {
                // With no body media type, the raw Content-Type header is used instead. When that
                // is also absent the value is "", which isReadableContentType rejects.
                contentTypeString = response.headers["Content-Type"] ?: ""
            }
            if (logNetworkDate) {
                // networkResponse is null when the response did not come from the network, such as
                // a cache hit, and then nothing is logged. The logged value is the server's Date
                // header in epoch milliseconds, or null when it cannot be parsed.
                val networkResponse = response.networkResponse
                if (networkResponse != null) {
                    val parse: Date? = networkResponse.headers.getDate("Date")
                    LogUtils.info(
                        "HttpDate",
                        "${request.url} date:${parse?.time}"
                    )
                }
            }
            if (isReadableContentType(contentTypeString)) {
                if (responseBody != null) {
                    val source = responseBody.source()
                    // Requesting Long.MAX_VALUE bytes buffers the whole body in memory. Reading
                    // from a clone leaves that buffer intact, so the caller can still consume the
                    // body of the returned response.
                    source.request(Long.MAX_VALUE)
                    val buffer = source.buffer()
                    val responseBodyString = buffer.clone().readString(charset)
                    val responseBodyFormatString = printer.formatBody(responseBodyString)
                    printer.logResponseWithBody(
                        request,
                        config,
                        tookMs,
                        statusCode,
                        headers,
                        responseBodyFormatString,
                        url
                    )
                }

            } else {
                printer.logResponse(
                    request,
                    config,
                    tookMs,
                    statusCode,
                    headers,
                    url
                )
            }
        }
        return response
    }

    companion object {
        /** An interceptor that logs when [enabled], with request bodies and responses as asked. */
        @JvmStatic
        fun create(enabled: Boolean, logRequestBody: Boolean, logResponse: Boolean): LoggingInterceptor {
            // Every other Builder option keeps its default, including no extra headers and no
            // skipped paths.
            val builder = Builder().withEnabled(enabled)
            builder.logRequestBody = logRequestBody
            builder.logResponse = logResponse
            return builder.build()
        }
    }

    enum class LogLevel {
        ERROR, WARN, INFO, DEBUG
    }

    /**
     * Holds options read by both the interceptor and LogPrinter. The with- and enable- methods
     * return the same Builder so calls can be chained.
     */
    class Builder {
        var tag = "Logging_Interceptor"
        var enabled = false
        var logHeaders = true
        var logRequestBody = false
        var logResponse = false
        var logRequestLine = false
        var logFullBody = false
        var level = LogLevel.INFO
        var maxRequestLength = 300
        var maxResponseLength = 300
        val paths: MutableList<String> = ArrayList()
        private var requestTag: String? = null
        private var responseTag: String? = null
        var logNetworkDate = false

        private val localHeaders = Headers.Builder()

        fun enableResponse(): Builder {
            logResponse = true
            return this
        }

        fun responseTag(responseTag: String): Builder {
            this.responseTag = responseTag
            return this
        }

        fun withEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        fun withLogHeaders(logHeaders: Boolean): Builder {
            this.logHeaders = logHeaders
            return this
        }

        fun withLogNetworkDate(logNetworkDate: Boolean): Builder {
            this.logNetworkDate = logNetworkDate
            return this
        }

        fun withMaxResponseLength(maxResponseLength: Int): Builder {
            this.maxResponseLength = maxResponseLength
            return this
        }

        fun withMaxRequestLength(maxRequestLength: Int): Builder {
            this.maxRequestLength = maxRequestLength
            return this
        }

        fun withLevel(level: LogLevel): Builder {
            this.level = level
            return this
        }

        fun withRequestTag(requestTag: String): Builder {
            this.requestTag = requestTag
            return this
        }

        fun withTag(tag: String): Builder {
            this.tag = tag
            return this
        }

        fun addHeader(key: String, value: String): Builder {
            // Uses set, so adding the same key twice keeps only the last value.
            localHeaders[key] = value
            return this
        }

        fun enableRequestLine(): Builder {
            logRequestLine = true
            return this
        }

        fun enableRequestBody(): Builder {
            logRequestBody = true
            return this
        }

        fun enableFullBody(): Builder {
            logFullBody = true
            return this
        }

        fun addPath(path: String): Builder {
            paths.add(path)
            return this
        }

        fun build(): LoggingInterceptor {
            return LoggingInterceptor(this)
        }

        fun getHeaders(): Headers {
            return localHeaders.build()
        }

        /**
         * Picks the side-specific tag unless it is null or blank. For example, with requestTag "
         * " and tag "Logging_Interceptor", resolveTag(true) returns "Logging_Interceptor".
         */
        fun resolveTag(forRequest: Boolean): String {
            return if (forRequest) {
                if (requestTag.isNullOrBlank()) tag else requestTag!!
            } else {
                if (responseTag.isNullOrBlank()) tag else responseTag!!
            }
        }
    }
}
