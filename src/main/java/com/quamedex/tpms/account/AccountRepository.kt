/*
 * Keeps one login session with an account SDK and publishes its status as a StateFlow of
 * readiness, login state and face URL. login starts SDK setup for each attempt. The SDK callback,
 * a setup exception or a 30-second timeout all reach completeLogin on the main thread, which
 * settles the Deferred and, on success, registers a login listener that keeps the state current as
 * tokens and user data arrive. openProfile requires a finished login, and getStatsSession starts
 * one and awaits it. A generation counter discards answers from attempts that were timed out or
 * replaced.
 */
package com.quamedex.tpms.account

import android.app.Application
import android.os.Handler
import android.os.Looper
import cn.mellator.user.AccountManager
import cn.mellator.user.AccountManagerResponse
import cn.mellator.user.account.AuthConfig
import cn.mellator.user.bean.Token
import cn.mellator.user.bean.UserBean
import com.quamedex.tpms.TPMSApplication
import com.quamedex.tpms.stats.TpmsLaunchStats
import com.quamedex.tpms.utils.AdManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AccountRepository {
    private val accountManager = AccountManager.getInstance()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val mutableState = MutableStateFlow(State())

    private var config: AccountConfig? = null
    /**
     * Shared by every caller, so repeated login calls during one attempt get the same Deferred.
     */
    private var pendingLogin: CompletableDeferred<Boolean>? = null
    /**
     * Kept so the previous listener can be removed before a new one is added, leaving exactly one
     * registered.
     */
    private var currentCallback: AccountManagerResponse? = null
    /**
     * Raised by each new attempt and by a timeout, so posted work carrying an older value is
     * dropped.
     */
    private var loginGeneration = 0

    val state: StateFlow<State> = mutableState.asStateFlow()

    fun login(application: Application): Deferred<Boolean> {
        check(Looper.myLooper() == Looper.getMainLooper())
        // A running attempt is returned as is, and so is a finished one once state is ready. A
        // failed or timed-out attempt while state is not ready starts over.
        pendingLogin?.takeIf { !it.isCompleted || state.value.ready }?.let { return it }

        val result = CompletableDeferred<Boolean>()
        pendingLogin = result
        val generation = ++loginGeneration
        // Gives up on this attempt if the SDK does not answer in time.
        val timeout = Runnable {
            // A late SDK answer is ignored because the timeout raises the generation. For example,
            // attempt 1 times out, the counter becomes 2, and completeLogin(1, ...) returns early.
            if (generation != loginGeneration || result.isCompleted) return@Runnable
            loginGeneration++
            result.complete(false)
        }
        mainHandler.postDelayed(timeout, LOGIN_TIMEOUT_MS)

        try {
            // Stored so openProfile and getStatsSession can read the overseas flag and domain
            // later.
            val loadedConfig = AccountConfig.createDefault().also { config = it }
            val authConfig = AuthConfig.AuthConfigBuilder()
                .setType(if (loadedConfig.overseas) 1 else 0)
                .setAppKey(loadedConfig.domain)
                .setAppSecret(loadedConfig.domain)
                .setAdConfig(AdManager.getInstance().getAdManager())
                .setChannelCode(loadedConfig.adId)
                .setOverseasChannelCode(loadedConfig.adId)
                .addScope("LOG")
                .build()

            // SDK callbacks may arrive on any thread, so they go through postCompletion.
            accountManager.initWithCallback(
                application,
                loadedConfig.appKey,
                authConfig,
                object : AccountManager.AccountCallback {
                    override fun onSuccess() {
                        postCompletion(generation, result, timeout, true)
                    }

                    override fun onFailure(code: String, message: String) {
                        postCompletion(generation, result, timeout, false)
                    }
                }
            )
        } catch (e: Exception) {
            // A setup failure takes the same path as an SDK failure: the timeout is cancelled and
            // the result completes false.
            postCompletion(generation, result, timeout, false)
        }

        return result
    }

    fun openProfile(uiSource: String?) {
        check(Looper.myLooper() == Looper.getMainLooper())
        // Throws IllegalStateException unless a login has succeeded at least once.
        check(state.value.ready)
        if (state.value.isLoggedIn) {
            accountManager.openProfile()
        } else if (config?.overseas == true) {
            accountManager.loginCarMate(uiSource)
        } else {
            accountManager.loginMainland(uiSource, null)
        }
    }

    /**
     * Runs on the main thread because login asserts it.
     */
    suspend fun getStatsSession(): StatsSession? = withContext(Dispatchers.Main.immediate) {
        val loginResult = login(TPMSApplication.appContext as Application)
        if (!loginResult.await() || !state.value.ready || !state.value.isLoggedIn) {
            null
        } else if (!accountManager.isLoggedIn()) {
            null
        } else {
            val loadedConfig = config ?: return@withContext null
            StatsSession(
                uidValue = accountManager.getUserIdFromToken(),
                tokenValue = accountManager.getToken()?.getToken(),
                domain = loadedConfig.domain
            )
        }
    }

    private fun postCompletion(
        generation: Int,
        result: CompletableDeferred<Boolean>,
        timeout: Runnable,
        success: Boolean
    ) {
        // Completion is moved to the main thread so the fields are never touched from an SDK
        // thread.
        mainHandler.post {
            completeLogin(generation, result, timeout, success)
        }
    }

    private fun completeLogin(
        generation: Int,
        result: CompletableDeferred<Boolean>,
        timeout: Runnable,
        success: Boolean
    ) {
        // Results of superseded or already finished attempts are ignored.
        if (generation != loginGeneration || result.isCompleted) return
        // Cancels the pending timeout so it cannot complete this result as false.
        mainHandler.removeCallbacks(timeout)
        if (success) {
            currentCallback?.let(accountManager::removeLoginListener)
            createLoginListener(generation).also {
                accountManager.addLoginListener(it)
                currentCallback = it
            }
            // The initial state is read from the SDK, because the listener only reports later
            // changes.
            val loggedIn = accountManager.isLoggedIn()
            mutableState.value = State(
                ready = true,
                isLoggedIn = loggedIn,
                faceUrl = if (loggedIn) accountManager.getUser()?.getUserFacePath() else null
            )
            if (loggedIn) {
                TpmsLaunchStats.stop()
            }
        }
        // A failure leaves state unchanged, so a later login call retries only while ready is
        // still false.
        result.complete(success)
    }

    private fun createLoginListener(generation: Int): AccountManagerResponse.Stub {
        fun runOnMainThread(block: () -> Unit) {
            mainHandler.post {
                // Events from a listener whose attempt was superseded are dropped.
                if (generation != loginGeneration) return@post
                block()
            }
        }

        return object : AccountManagerResponse.Stub() {
            override fun onInfo(info: String?) {}

            override fun onError(code: String, message: String) {}

            override fun onComplete() {
                runOnMainThread {
                    // Resets the state to logged out and clears the face URL.
                    mutableState.value = State(ready = true, isLoggedIn = false)
                }
            }

            override fun onTokenReceived(token: Token?) {
                runOnMainThread {
                    if (accountManager.isLoggedIn()) {
                        mutableState.value = state.value.copy(isLoggedIn = true)
                        TpmsLaunchStats.stop()
                    }
                }
            }

            override fun onUserReceived(bean: UserBean?) {
                runOnMainThread {
                    // A user arriving while the state says logged out does not set a face URL.
                    if (state.value.isLoggedIn) {
                        mutableState.value = state.value.copy(faceUrl = bean?.getUserFacePath())
                    }
                }
            }

            override fun onTokenAvailable(token: Token?) {
                runOnMainThread {
                    mutableState.value = State(
                        ready = true,
                        isLoggedIn = true,
                        faceUrl = accountManager.getUser()?.getUserFacePath()
                    )
                    TpmsLaunchStats.stop()
                }
            }
        }
    }

    /**
     * Time an attempt may wait for the SDK before it is completed as false.
     */
    private const val LOGIN_TIMEOUT_MS = 30_000L

    /**
     * The defaults mean not ready and logged out, which is the state before the first successful
     * login.
     */
    data class State(
        val ready: Boolean = false,
        val isLoggedIn: Boolean = false,
        val faceUrl: String? = null
    )

    data class StatsSession(
        val uidValue: String?,
        val tokenValue: String?,
        val domain: String
    )
}
