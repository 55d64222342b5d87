/*
 * Checks two request paths against a StandInServer that each test instance starts on a free port.
 * The first is a JSON POST built through RequestDispatcher, whose callback result is handed back
 * through a latch. The second is a call on OkHttpRequestExecutor's client whose first answer
 * reports an expired token. Each test stops the server after its request finishes and before it
 * asserts. It then reads the stored statistics events and the provider's token.
 */
package com.quamedex.tpms.network

import cn.mellator.app.basic.ability.Result
import com.quamedex.bases.net.request.RequestDispatcher
import com.quamedex.bases.net.request.RequestOptions
import com.quamedex.bases.net.request.ResponseCallback
import com.quamedex.bases.net.request.createJsonPostRequest
import com.quamedex.tpms.network.okhttp.OkHttpRequestExecutor
import com.quamedex.tpms.network.okhttp.TokenProvider
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.StandInServer

/**
 * The request pipeline that the application starts (RequestDispatcher on the OkHttp executor) and
 * the executor's token refresh, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class RequestDispatcherTest {

    /**
     * Port 0 lets the system pick a free port, which baseUrl() then carries. JUnit makes a new
     * instance for each test, so each test has its own server and its own stored events.
     */
    private val server = StandInServer(0, File("target/stand-in-logs")).start()

    @Test
    fun statisticsBatchThroughDispatcherComesBackParsed() {
        // The one-element array lets the callback, which may run on another thread, hand back its
        // result. The latch's await makes that write visible before the read below.
        val answer = arrayOfNulls<JSONObject>(1)
        val done = CountDownLatch(1)
        val event = mapOf<String, Any>("appPackage" to "com.quamedex.tpms", "statDate" to 1700000000000L, "actionCode" to "launch")
        RequestDispatcher.getInstance().createJsonPostRequest(
            "stats", server.baseUrl() + StandInServer.API + "/device/collect/activeBatch",
            mapOf("list" to org.json.JSONArray().put(JSONObject(event))),
            object : ResponseCallback<JSONObject> {
                override fun onSuccess(data: JSONObject?) { answer[0] = data; done.countDown() }
                // Failure also counts down, so the test does not sit out the full 10 s; answer[0]
                // then stays null and the code check fails.
                override fun onFailure(e: Exception?) { done.countDown() }
            }
        ).setShouldCache(false).build().execute()
        assertTrue(done.await(10, TimeUnit.SECONDS))
        server.stop()
        assertEquals("CD000001", answer[0]?.getString("code"))
        // single() also checks that the batch of one event was stored as exactly one event on this
        // test's own server.
        assertEquals("com.quamedex.tpms", server.statEvents().single().get("appPackage").asString)
    }

    @Test
    fun expiredTokenIsRefreshedAndTheRequestRepeated() {
        // Answers CD000001 only when the request's token header is fresh and CD001005 otherwise,
        // so a success proves the request was sent again with the new token.
        server.handle("/test/token") { call ->
            val fresh = call.headers["token"]?.firstOrNull() == "fresh"
            StandInServer.Reply.envelope(if (fresh) "CD000001" else "CD001005", if (fresh) "ok" else "token expired", null)
        }
        // fetchToken swaps stale for fresh and reports it, and getCachedToken returns the current
        // value. The final asserts show that fetchToken ran and that the repeated request carried
        // the fresh token.
        val tokens = object : TokenProvider {
            var token = "stale"
            override fun isLoggedIn() = true
            override fun getAccessToken() = "token"
            override fun fetchToken(callback: (Result<String>) -> Unit) {
                token = "fresh"
                callback(Result.success(token))
            }
            override suspend fun refreshToken() {}
            override fun getCachedToken() = token
        }
        val executor = OkHttpRequestExecutor(RuntimeEnvironment.getApplication(), tokens, null, null)
        executor.setProxy(RequestOptions.create())
        // Calls the client directly, bypassing the dispatcher, so only the executor's own handling
        // of the expired-token answer can produce CD000001.
        val response = executor.client.newCall(Request.Builder().url(server.baseUrl() + "/test/token").build()).execute()
        server.stop()
        assertEquals("CD000001", JSONObject(response.body!!.string()).getString("code"))
        assertEquals("fresh", tokens.token)
    }
}
