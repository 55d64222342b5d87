/*
 * Builds the API configuration (domain, app key and ad id) from two flags: overseas picks the host
 * family and the ad id, and debug picks the debug or release host and the app key.
 */
package com.quamedex.tpms.account

import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.network.api.ApiEndpoints
import com.quamedex.tpms.network.api.AutoApi
import com.quamedex.tpms.utils.LocalizedResources

data class AccountConfig(
    val overseas: Boolean,
    val domain: String,
    val appKey: String,
    val adId: String
) {
    companion object Factory {
        /**
         * 创建账号配置
         * @param overseas 是否海外版
         * @param debug 是否调试模式
         */
        fun create(overseas: Boolean, debug: Boolean): AccountConfig {
            LogUtils.debug("AccountConfig", "createConf overseas:$overseas, debug:$debug")

            // Cases are checked in order, so overseas with debug must come first; for example,
            // overseas=true with debug=false falls to the second case and selects the overseas
            // release host.
            val regionInfo = when {
                overseas && debug -> ApiEndpoints.OverseasHosts.overseasDebugHost
                overseas -> ApiEndpoints.OverseasHosts.overseasReleaseHost
                debug -> ApiEndpoints.DomesticHosts.domesticDebugHost
                else -> ApiEndpoints.DomesticHosts.domesticReleaseHost
            }

            return AccountConfig(
                overseas = overseas,
                domain = "${regionInfo.url.trimEnd('/')}/tirepressure/api",
                appKey = if (debug) "YOUR_DEBUG_APP_KEY" else "YOUR_RELEASE_APP_KEY",
                adId = if (overseas) "OVZHTX015" else "ZHTX015"
            )
        }

        /**
         * 使用默认配置
         */
        fun createDefault(): AccountConfig {
            // The overseas flag comes from LocalizedResources.isSystemReady() and the debug flag
            // from AutoApi.isTestEnv().
            return create(
                LocalizedResources.isSystemReady(),
                AutoApi.isTestEnv()
            )
        }
    }
}
