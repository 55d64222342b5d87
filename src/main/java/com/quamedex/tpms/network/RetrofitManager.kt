/*
 * Builds and holds one Retrofit whose base URL comes from the environment-selected HostEndpoint
 * and whose calls go through a proxy over the application's OkHttpClient. createService builds the
 * Retrofit lazily on first use, and a test-environment change rebuilds it through
 * onTestEnvChanged. The proxy adds a default read-cache-on-network-failure CacheStrategy tag to
 * requests that lack one. uploadFile is a thin wrapper that obtains UploadService from the same
 * instance.
 */
package com.quamedex.tpms.network

import com.quamedex.bases.net.request.CachePolicy
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.TPMSApplication
import com.quamedex.tpms.network.api.ApiEndpoints
import com.quamedex.tpms.network.api.AutoApi
import com.quamedex.tpms.network.api.BasicApi
import com.quamedex.tpms.network.api.EnvironmentProvider
import com.quamedex.tpms.network.api.UrlProvider
import com.quamedex.tpms.network.okhttp.cahce.CacheStrategy
import com.quamedex.tpms.utils.LocalizedResources
import com.google.gson.GsonBuilder
import java.lang.reflect.Proxy
import okhttp3.Call
import okhttp3.Request
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit实例管理器
 *
 * 封装Retrofit的创建与管理，提供统一的API访问入口
 * 支持测试环境和正式环境的动态切换
 */
object RetrofitManager {

    /**
     * Both environment methods wrap a host from ApiEndpoints.OverseasHosts in HostEndpoint, which
     * createRetrofit later relies on by casting apiObserver.api.
     */
    private val apiObserver = object : AutoApi(
        object : EnvironmentProvider {
            override fun getDomesticEnv(): BasicApi {
                return HostEndpoint(ApiEndpoints.OverseasHosts.overseasDebugHost)
            }

            override fun getOverseasEnv(): BasicApi {
                val isDomesticVer = LocalizedResources.isNotSystemReady()
                LogUtils.debug("NSI", "createReleaseApi:${AutoApi.isTestEnv()} isDomesticVer:$isDomesticVer")
                return HostEndpoint(ApiEndpoints.OverseasHosts.overseasReleaseHost)
            }
        },
    ) {
        // Services created before the switch stay bound to the old Retrofit and its base URL; call
        // createService again to pick up the new host.
        override fun onTestEnvChanged(testEnv: Boolean) {
            // 环境变更时重新创建Retrofit实例
            retrofit = createRetrofit()
        }
    }

    /**
     * 自定义缓存策略
     *
     * 请求网络失败时读取缓存数据
     */
    private val cacheStrategy: CacheStrategy =
        CacheStrategy(CachePolicy.REQUEST_NETWORK_FAILED_READ_CACHE)

    /**
     * Retrofit实例
     *
     * @Volatile确保多线程可见性
     * 延迟初始化，首次创建服务时创建
     */
    @Volatile
    private lateinit var retrofit: Retrofit

    /**
     * 创建Call工厂
     *
     * 代理应用的OkHttpClient，为没有缓存策略标签的请求添加默认缓存策略
     * 使用延迟初始化，避免重复创建
     */
    private val callFactoryLazy: Call.Factory by lazy {
        val factory = TPMSApplication.instance().okHttpClient()
        // Call.Factory has only newCall(Request), so args[0] is the request; the proxy may swap it
        // for a tagged copy before delegating to the real client.
        Proxy.newProxyInstance(
            factory.javaClass.classLoader,
            arrayOf(Call.Factory::class.java),
        ) { proxy, method, args ->
            val request = args[0] as Request
            // 检查请求是否已有缓存策略标签
            val customCacheStrategy = request.tag(CacheStrategy::class.java)
            // A tag set by the caller wins; only untagged requests receive the shared default
            // strategy.
            if (customCacheStrategy == null) {
                // 如果没有，添加默认缓存策略
                args[0] = request.newBuilder()
                    .tag(CacheStrategy::class.java, cacheStrategy)
                    .build()
            } else {
                LogUtils.debug("NSI", "customCacheStrategy:${customCacheStrategy.policy}")
            }
            // Reflection wraps any exception thrown by the client in InvocationTargetException.
            method.invoke(factory, *args)
        } as Call.Factory
    }

    /**
     * 获取Call工厂
     */
    private fun getCallFactory(): Call.Factory = callFactoryLazy

    /**
     * 创建Retrofit实例
     *
     * 使用当前环境的服务器地址和Gson转换器
     *
     * @return Retrofit实例
     */
    private fun createRetrofit(): Retrofit {
        // 获取当前环境的服务器地址
        val serverHost = (apiObserver.api as HostEndpoint).getApi().getUrl()
        LogUtils.info("NSI", "serverHost:$serverHost")
        // The cast above requires the environment provider to return HostEndpoint; every rebuilt
        // Retrofit reuses the same lazily created proxied factory.
        return Retrofit.Builder().baseUrl(serverHost)
            .callFactory(getCallFactory())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
    }

    /**
     * 创建服务接口实例
     *
     * 使用双重检查锁定确保线程安全的延迟初始化
     *
     * @param T 服务接口类型
     * @return 服务接口实例
     */
    fun <T> createService(cls: Class<T>): T {
        // Double-checked locking: the @Volatile field makes the unlocked read see a fully built
        // instance, and the second check stops two threads from both building one.
        if (!::retrofit.isInitialized) {
            synchronized(RetrofitManager::class.java) {
                if (!::retrofit.isInitialized) {
                    retrofit = createRetrofit()
                }
            }
        }
        // Retrofit.create builds a new service proxy on each call, so callers may keep the result.
        return retrofit.create(cls)
    }

    /**
     * 上传文件
     *
     * @param path 文件路径
     * @param body RequestBody对象
     * @param callback 上传进度回调（不会传给上传请求）
     * @return 响应值
     */
    suspend fun <T> uploadFile(
        path: String,
        body: RequestBody,
        callback: ProgressCallback
    ): Response<T> {
        return RetrofitManager.createService(UploadService::class.java).upload(
            path,
            body
        )
    }

    /**
     * 基础URL配置器
     *
     * 封装BasicApi，持有对应环境的UrlProvider
     *
     * @param iApi API环境提供者
     */
    private class HostEndpoint(private val iApi: UrlProvider) :
        BasicApi("NetworkLib", "host") {

        /**
         * 无需额外加载URL配置，地址由iApi提供
         */
        override fun loadUrls() {
        }

        /**
         * 获取API提供者
         */
        fun getApi(): UrlProvider = iApi
    }
}
