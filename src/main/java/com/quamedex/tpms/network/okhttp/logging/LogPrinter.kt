/*
 * LoggingInterceptor calls the request methods before it proceeds and the response methods after
 * the response arrives. Each method builds one text block (the request or response line, headers
 * if logHeaders is set, then the body) and passes it to print. print picks the LogUtils method
 * from the Builder's level and the tag from resolveTag.
 */
package com.quamedex.tpms.network.okhttp.logging

import com.quamedex.bases.utils.LogUtils
import okhttp3.HttpUrl
import okhttp3.Request
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes what [LoggingInterceptor] sees to the log, at the Builder's level and under its request
 * or response tag; bodies are cut to the Builder's maximum length unless it logs full bodies.
 */
internal object LogPrinter {

    fun logRequestWithBody(config: LoggingInterceptor.Builder, request: Request) {
        val body = request.body?.let { requestBody ->
            val buffer = Buffer()
            // Serializes the body into a separate buffer and decodes it as UTF-8, whatever charset
            // the body declares.
            requestBody.writeTo(buffer)
            formatBody(buffer.readUtf8())
        }.orEmpty()
        print(config, true, requestText(config, request) + "\nBody: " + cut(body, config.maxRequestLength, config))
    }

    fun logRequest(config: LoggingInterceptor.Builder, request: Request) {
        // contentLength is -1 when the length is unknown, and "null" prints when there is no body.
        print(config, true, requestText(config, request) + "\nBody: (not text, " + request.body?.contentLength() + " bytes)")
    }

    /** JSON is indented; any other text is returned as it is. */
    fun formatBody(body: String): String {
        val text = body.trim()
        return try {
            when {
                // Detection uses the trimmed text, but the else branch returns the original body
                // with its whitespace. Invalid JSON throws and falls to the catch, which also
                // returns the body untouched.
                text.startsWith("{") -> JSONObject(text).toString(2)
                text.startsWith("[") -> JSONArray(text).toString(2)
                else -> body
            }
        } catch (e: Exception) {
            body
        }
    }

    fun logResponseWithBody(
        request: Request,
        config: LoggingInterceptor.Builder,
        tookMs: Long,
        statusCode: Int,
        headers: String,
        body: String,
        url: HttpUrl
    ) {
        print(config, false, responseText(config, request, tookMs, statusCode, headers, url) +
                "\nBody: " + cut(body, config.maxResponseLength, config))
    }

    fun logResponse(
        request: Request,
        config: LoggingInterceptor.Builder,
        tookMs: Long,
        statusCode: Int,
        headers: String,
        url: HttpUrl
    ) {
        print(config, false, responseText(config, request, tookMs, statusCode, headers, url))
    }

    private fun requestText(config: LoggingInterceptor.Builder, request: Request): String {
        // Without logRequestLine the method is left out and only the URL is shown.
        val line = if (config.logRequestLine) "${request.method} ${request.url}" else "URL: ${request.url}"
        return if (config.logHeaders) "$line\nHeaders: ${request.headers}" else line
    }

    private fun responseText(
        config: LoggingInterceptor.Builder,
        request: Request,
        tookMs: Long,
        statusCode: Int,
        headers: String,
        url: HttpUrl
    ): String {
        // Reads as method, URL, status and time, for example "POST url -> 200 (35ms)".
        val line = "${request.method} $url -> $statusCode (${tookMs}ms)"
        return if (config.logHeaders) "$line\nHeaders: $headers" else line
    }

    private fun cut(text: String, max: Int, config: LoggingInterceptor.Builder): String =
        if (config.logFullBody || text.length <= max) text else text.substring(0, max) + "..."

    private fun print(config: LoggingInterceptor.Builder, forRequest: Boolean, text: String) {
        // forRequest selects between the request and the response tag.
        val tag = config.resolveTag(forRequest)
        when (config.level) {
            LoggingInterceptor.LogLevel.ERROR -> LogUtils.error(tag, text)
            LoggingInterceptor.LogLevel.WARN -> LogUtils.warn(tag, text)
            LoggingInterceptor.LogLevel.INFO -> LogUtils.info(tag, text)
            LoggingInterceptor.LogLevel.DEBUG -> LogUtils.debug(tag, text)
        }
    }
}
