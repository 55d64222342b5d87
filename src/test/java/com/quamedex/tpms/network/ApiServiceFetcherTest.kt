/*
 * Drives requests through ApiServiceFetcher.launchRawRequestOnScope and RetrofitManager against a
 * shared StandInServer and checks the Result statuses and response codes that come back. The
 * companion's lazy server registers serial KIT-0001 with a limit of 1 and an extra /test/empty
 * route. Each test first runs Fixtures.pointAppAt so the app's URLs lead to that server. The
 * request helper collects every Result the fetcher emits, so a test can check the LOADING step as
 * well as the final status. The bind test depends on the order of its calls, since the first
 * binding uses up the serial's limit.
 */
package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result
import cn.mellator.app.basic.ability.ResultStatus
import com.quamedex.tpms.Fixtures
import com.quamedex.tpms.network.ApiEndpoints.url
import com.quamedex.tpms.network.body.BindDeviceReqBody
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StandInServer

/**
 * The app's Retrofit stack (ApiServiceFetcher, RetrofitManager, ApiEndpoints) against the stand-in
 * server, reached through the settings file on external storage that the app reads.
 */
@RunWith(RobolectricTestRunner::class)
class ApiServiceFetcherTest {

    companion object {
        // The shared server: the app keeps the URLs it read first.
        val server: StandInServer by lazy {
            // Because the property is lazy, this setup block runs only on first access, and later
            // tests in the same run see the routes and any binding already made.
            StandInServer.shared().apply {
                addSerial("KIT-0001", 1)
                // Answers with code CD001009 and no data; the empty test expects the fetcher to
                // turn this into EMPTY rather than SUCCESS.
                handle("/test/empty") { StandInServer.Reply.envelope("CD001009", "no data", null) }
            }
        }
    }

    @Before
    fun pointAppAtStandIn() = Fixtures.pointAppAt(server)

    /**
     * Runs one call on a new TPMSApiService and returns every Result handed to the callback, in
     * order. runBlocking waits for coroutines launched on the scope passed as this, so the list is
     * complete when it is returned.
     */
    private fun <T> request(call: suspend TPMSApiService.() -> retrofit2.Response<CommonResponse<T>>): List<Result<CommonResponse<T>>> {
        val results = mutableListOf<Result<CommonResponse<T>>>()
        runBlocking {
            ApiServiceFetcher.launchRawRequestOnScope(this, {
                RetrofitManager.createService(TPMSApiService::class.java).call()
            }) { results.add(it) }
        }
        return results
    }

    @Test
    fun bindsKnownSerialUpToItsLimit() {
        val bound = request { bindDevice(ApiEndpoints.bindUrl.url(), BindDeviceReqBody("KIT-0001", "car-a")) }
        // With statuses [LOADING, SUCCESS], the parsed answer is at index 1, not 0.
        assertEquals(listOf(ResultStatus.LOADING, ResultStatus.SUCCESS), bound.map { it.status })
        assertEquals("CD000001", bound[1].data?.code)

        // Same serial, second car: the limit of 1 is already used by the call above, so this call
        // must come after it.
        val overLimit = request { bindDevice(ApiEndpoints.bindUrl.url(), BindDeviceReqBody("KIT-0001", "car-b")) }
        assertEquals(ResultStatus.ERROR, overLimit.last().status)
        // An ERROR result still carries the parsed body, so the server's code can be read from
        // data.
        assertEquals("CD018002", overLimit.last().data?.code)

        val unknown = request { bindDevice(ApiEndpoints.bindUrl.url(), BindDeviceReqBody("KIT-9999", "car-a")) }
        assertEquals("CD018001", unknown.last().data?.code)
    }

    @Test
    fun emptyCodeIsEmptyAndHttpErrorIsErrorWithoutBody() {
        // Sends an empty device list to the /test/empty route, whose CD001009 answer should give
        // status EMPTY.
        val empty = request { reportDevice(server.baseUrl() + "/test/empty", com.quamedex.tpms.network.body.ReportDevicesReqBody(emptyList())) }
        assertEquals(ResultStatus.EMPTY, empty.last().status)

        // No route matches this path, so the server gives an HTTP error with no envelope to parse,
        // and data stays null.
        val missing = request { queryDeviceBind(server.baseUrl() + "/no/such/path") }
        assertEquals(ResultStatus.ERROR, missing.last().status)
        assertEquals(null, missing.last().data)
    }

    @Test
    fun uploadedLogIsStoredByTheServer() {
        val response = runBlocking {
            // Goes through RetrofitManager.uploadFile directly, not the fetcher; the callbacks do
            // nothing because only the returned response is checked.
            RetrofitManager.uploadFile<Map<String, Any?>>(
                server.baseUrl() + "/log/upload",
                "log lines".toByteArray().toRequestBody("application/zip".toMediaType()),
                object : ProgressCallback {
                    override fun onProgress(tag: Any?, progress: Int, current: Long, total: Long, speed: Long, task: String?) {}
                    override fun onFailure(call: okhttp3.Call, e: java.io.IOException) {}
                    override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) {}
                })
        }
        val name = response.body()!!["data"] as String
        assertEquals("log lines", File("target/stand-in-logs", name).readText())
    }
}
