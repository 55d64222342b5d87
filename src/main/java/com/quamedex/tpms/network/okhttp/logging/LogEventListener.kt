/*
 * The factory creates one listener per call and numbers it from an atomic counter, so concurrent
 * calls get distinct numbers. Each overridden event writes one line through the shared Logger,
 * tagged with that number and the whole milliseconds since callStart. Events without an override
 * are not logged.
 */
package com.quamedex.tpms.network.okhttp.logging

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Response

/**
 * Logs the steps of one call (start, DNS, connect, response, end or failure) with the time since
 * the call started.
 */
class LogEventListener(private val logger: Logger, private val callId: Long) : EventListener() {
    /**
     * Set by callStart, which OkHttp reports first, so every later event measures from it.
     */
    private var startNanos = 0L

    fun interface Logger {
        fun log(message: String)
    }

    private fun log(step: String) {
        // Nanoseconds are truncated to whole milliseconds, so 1,999,999 ns logs as +1ms.
        val elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos)
        logger.log("[$callId +${elapsed}ms] $step")
    }

    override fun callStart(call: Call) {
        startNanos = System.nanoTime()
        log("callStart ${call.request().method} ${call.request().url}")
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        log("dnsEnd $domainName $inetAddressList")
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        log("connectEnd $inetSocketAddress $protocol")
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        log("responseHeadersEnd ${response.code}")
    }

    override fun callEnd(call: Call) {
        log("callEnd")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        log("callFailed $ioe")
    }

    /** One listener, with its own number, for each call. */
    class LogEventListenerFactory(private val logger: Logger) : EventListener.Factory {
        private val nextCallId = AtomicLong()

        /**
         * getAndIncrement gives the first call 0, the next 1, and so on, even when calls are
         * created on several threads.
         */
        override fun create(call: Call): EventListener = LogEventListener(logger, nextCallId.getAndIncrement())
    }
}
