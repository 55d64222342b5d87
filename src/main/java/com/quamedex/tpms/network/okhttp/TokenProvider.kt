package com.quamedex.tpms.network.okhttp

import cn.mellator.app.basic.ability.Result

/**
 * OKHttp使用的token请求接口
 */
interface TokenProvider {
    /** 用户是否已登录 */
    fun isLoggedIn(): Boolean

    /** 获取当前的 token */
    fun getAccessToken(): String

    /** 获取 token，结果通过 Result 回调 */
    fun fetchToken(callback: (Result<String>) -> Unit)

    /**
     * 刷新token
     */
    suspend fun refreshToken()

    /**
     * 获取缓存的Token
     */
    fun getCachedToken(): String?
}
