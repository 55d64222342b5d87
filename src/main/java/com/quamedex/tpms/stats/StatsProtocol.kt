/*
 * Builds the payload, the endpoint and the result check for batch uploads of launch events.
 * toBatchJson wraps the events as a JSON object holding a "list" array, activeBatchUrl gives the
 * address to post it to, and parseStatus maps the HTTP status and response body back to a
 * DeliveryState.
 */
package com.quamedex.tpms.stats

import cn.mellator.libs.appstats.ActiveEvent
import cn.mellator.libs.appstats.DeliveryState
import com.quamedex.tpms.network.ResponseCode
import org.json.JSONArray
import org.json.JSONObject

object StatsProtocol {
    fun toBatchJson(events: List<ActiveEvent>): String {
        val list = JSONArray()
        for (event in events) {
            list.put(
                JSONObject().apply {
                    put("appPackage", event.appPackageName)
                    put("cid", event.cidOrId)
                    // The uid key is left out entirely, not written as null, when the event has
                    // none.
                    event.uidName?.let { put("uid", it) }
                    put("actionCode", event.version)
                    put("source", event.sourceName)
                    put("statDate", event.statDateMillis)
                    put("platForm", event.platFormName)
                },
            )
        }
        return JSONObject().put("list", list).toString()
    }

    fun parseStatus(
        statusCode: Int,
        body: String?,
    ): DeliveryState = when {
        // Timeouts, rate limiting and server errors are retried.
        statusCode == 408 || statusCode == 429 || statusCode >= 500 -> DeliveryState.Sending
        // Other non-2xx codes, such as 404, give Idle rather than a retry.
        statusCode !in 200..299 -> DeliveryState.Idle
        else -> {
            val code = try {
                // A null body becomes an empty string, which JSONObject rejects, so it reaches the
                // catch and is retried; a missing code field yields an empty string.
                JSONObject(body ?: "").optString("code")
            } catch (e: Exception) {
                return DeliveryState.Sending
            }
            if (ResponseCode(code).isSuccess()) {
                DeliveryState.Sent
            } else {
                DeliveryState.Sending
            }
        }
    }

    /**
     * Trailing slashes are stripped first, so "host/" and "host" both give
     * "host/device/collect/activeBatch".
     */
    fun activeBatchUrl(domain: String): String = domain.trimEnd('/') + "/device/collect/activeBatch"
}
