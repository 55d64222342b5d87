/*
 * Sends a batch of active events to the stats endpoint and maps the outcome to a DeliveryState.
 * Account values are read on the main dispatcher first, and then the request runs under a
 * 25-second limit. The HTTP code and body text go to StatsProtocol.parseStatus. I/O failures and
 * timeouts yield Sending, and argument errors yield Idle.
 */
package com.quamedex.tpms.stats

import cn.mellator.libs.appstats.ActiveEvent
import cn.mellator.libs.appstats.DeliveryState
import cn.mellator.libs.appstats.StatsQuery
import com.quamedex.tpms.account.AccountConfig
import com.quamedex.tpms.account.AccountRepository
import com.quamedex.tpms.network.ApiServiceFetcher
import com.quamedex.tpms.network.TPMSApiService
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.milliseconds
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class TpmsStatsReporter : StatsQuery {
    override suspend fun query(events: List<ActiveEvent>): DeliveryState {
        // The pair's first element is the configured domain, not a user ID. A blank or missing
        // session token becomes null.
        val (userId, token) = withContext(Dispatchers.Main.immediate) {
            val domain = AccountConfig.createDefault().domain
            val tokenValue = AccountRepository.getStatsSession()?.tokenValue?.takeIf { it.isNotBlank() }
            domain to tokenValue
        }

        // If 25000 ms pass first, this yields null, which the elvis below maps to Sending.
        return withTimeoutOrNull(25000.milliseconds) {
            try {
                val service = ApiServiceFetcher.getService(TPMSApiService::class.java)
                val response = service.reportActiveBatch(
                    url = StatsProtocol.activeBatchUrl(userId),
                    token = token,
                    requestBody = RequestBody.create(
                        "application/json; charset=utf-8".toMediaTypeOrNull(),
                        StatsProtocol.toBatchJson(events)
                    )
                )
                // Falls back to the error body so failed responses are still parsed and closed.
                val body = response.body() ?: response.errorBody()
                body.use { StatsProtocol.parseStatus(response.code(), it?.string()) }
            } catch (cause: CancellationException) {
                // Rethrown so that coroutine cancellation is not swallowed, including the
                // timeout's own TimeoutCancellationException, which withTimeoutOrNull then turns
                // into null.
                throw cause
            } catch (e: IllegalArgumentException) {
                DeliveryState.Idle
            } catch (e: IOException) {
                DeliveryState.Sending
            }
        } ?: DeliveryState.Sending
    }
}
