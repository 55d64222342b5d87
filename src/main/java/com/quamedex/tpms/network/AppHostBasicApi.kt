/*
 * Builds the endpoint table for a BasicApi subclass: loadUrls registers each ApiEndpoints key
 * against a URL derived from the subclass-supplied host or baseHost. Tire endpoints share a lazily
 * built host-plus-path prefix, and advertisement endpoints share a baseHost-based prefix. Upgrade
 * endpoints use fixed defaults from UpgradeInfoRequest. Subclasses must supply host and baseHost
 * before loadUrls first reads them, and may override the three tire URL methods.
 */
package com.quamedex.tpms.network

import com.quamedex.bases.upgrade.impl.universal.UpgradeInfoRequest
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.network.api.BasicApi
import com.quamedex.tpms.utils.LocalizedResources

abstract class AppHostBasicApi(modularName: String, injectorName: String) :
    BasicApi(modularName, injectorName) {
    private val hostAndPrefix by lazy {
        "$host$apiPathSuffix".also {
            LogUtils.debug(
                "AppHostBasicApi",
                "$modularName $injectorName $host hostAndPrefix:$it"
            )
        }
    }

    private val adPrefix by lazy {
        "$baseHost/ad"
    }

    abstract val baseHost: String

    protected abstract val host: String

    private val apiPathSuffix: String
        get() = "/tirepressure/api"

    override fun loadUrls() {
        ApiEndpoints.run {
            addUrl(queryDeviceBind.key, tireSnUrl())
            addUrl(bindUrl.key, tireBindUrl())
            addUrl(reportBluetoothDevice.key, reportTireUrl())
            addUrl(logUpload.key, "$baseHost/log/upload")
            // The help article is chosen from LocalizedResources.isNotSystemReady() at the moment
            // loadUrls runs, not per request.
            addUrl(
                help.key,
                if (LocalizedResources.isNotSystemReady()) "https://restapi.vendor.example/travel/api/article/get?articleId=81" else "https://restapi.vendor.example/travel/api/article/get?articleId=88"
            )
            addUrl(adv.key, "$adPrefix/getAdvertisementList")
            addUrl(advStatistics.key, "$adPrefix/uploadDateLogs")
            addUrl(upgradeInfo.key, UpgradeInfoRequest.DEFAULT_INFO_URL)
            addUrl(upgradeResult.key, UpgradeInfoRequest.DEFAULT_RESULT_URL)
        }
    }

    open fun tireBindUrl(): String {
        return "${hostAndPrefix}/tire/sn/bind"
    }

    open fun tireSnUrl(): String {
        return "${hostAndPrefix}/tire/sn/stt"
    }

    open fun reportTireUrl(): String {
        return "${hostAndPrefix}/tire/sn/reportTire"
    }
}
