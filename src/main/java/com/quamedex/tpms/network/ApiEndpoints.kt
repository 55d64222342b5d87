/*
 * Resolves named server API keys to full URLs through a single AutoApi whose environment provider
 * is chosen once, when the object first initialises. Each ServerApi wraps only a key string, which
 * url() hands to that client. The shortcut URLs are computed after apiClient because object
 * properties initialise in declaration order; placing them above it would read apiClient before it
 * is set.
 */
package com.quamedex.tpms.network

import com.quamedex.tpms.network.api.AutoApi
import com.quamedex.tpms.network.api.EnvironmentProvider
import com.quamedex.tpms.utils.LocalizedResources

/**
 * 集中管理所有的服务端 API 接口
 */
object ApiEndpoints {
    /**
     * 接口标识键值类
     * 使用 value class 在编译期进行类型检查，运行时零开销
     */
    @JvmInline
    value class ServerApi(val key: String)

    // ==================== 接口标识键定义 ====================
    // key 固定为接口名，确保一一对应
    val bindUrl = ServerApi("bind_url")
    val queryDeviceBind = ServerApi("query_device_bind")
    val reportBluetoothDevice = ServerApi("report_bluetooth_device")
    val logUpload = ServerApi("log_upload")

    // 帮助文档服务
    val help = ServerApi("help")
    val adv = ServerApi("adv")
    val advStatistics = ServerApi("adv_statistics")

    // 自升级服务
    val upgradeInfo = ServerApi("upgrade_info")
    val upgradeResult = ServerApi("upgrade_result")
    // ==================== 接口构建器 ====================

    /**
     * 根据运行环境选择对应的接口地址配置
     */
    private val apiClient: AutoApi = if (LocalizedResources.isNotSystemReady()) {
        /**
         * The true branch supplies only Domestic configs and the false branch only Overseas
         * configs; the choice holds for the life of the process.
         */
        AutoApi(object : EnvironmentProvider {
            override fun getDomesticEnv(): DomesticDebugConfig = DomesticDebugConfig()
            override fun getOverseasEnv(): DomesticReleaseConfig = DomesticReleaseConfig()
        })
    } else {
        AutoApi(object : EnvironmentProvider {
            override fun getDomesticEnv(): OverseasDebugConfig = OverseasDebugConfig()
            override fun getOverseasEnv(): OverseasReleaseConfig = OverseasReleaseConfig()
        })
    }

    /**
     * 根据接口标识获取完整的 URL
     */
    fun ServerApi.url(): String {

        // Resolution is delegated entirely to AutoApi.getUrl with the raw key; as a member
        // extension, this needs ApiEndpoints in scope.
        return apiClient.getUrl(key)
    }

    // ==================== 常用快捷 URL ====================

    val advUrl: String = adv.url()
    /**
     * Fixed once at initialisation; other keys are resolved through url() when called.
     */
    val advStatisticsUrl: String = advStatistics.url()
    val upgradeInfoUrl: String = upgradeInfo.url()
    val upgradeResultUrl: String = upgradeResult.url()
}
