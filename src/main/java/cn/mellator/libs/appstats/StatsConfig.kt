package cn.mellator.libs.appstats

/**
 * App 使用数据统计SDK配置
 *
 * @property source 设备来源标识 (e.g. "app", "car", "web")
 * @property reporter 数据上传器接口
 * @property appPackage 覆盖app包名
 * @property dayPolicy 统计日分割时区
 * @property timeProvider 自定义时间提供器（用于可信时间数据源）
 * @property ntpServers NTP服务器列表（域名列表）
 * @property httpsTimeUrls HTTPS时间源列表
 * @property logger 日志记录回调函数
 */
data class StatsConfig(
    val source: String,
    val reporter: StatsListener,
    val appPackage: String? = null,
    val dayPolicy: ZoneOffset = ZoneOffset.FixedOffset(480),
    val timeProvider: (() -> Long)? = null,
    val ntpServers: List<String> = listOf(
        "ntp.ntsc.ac.cn",
        "time.cloudflare.com",
        "ntp.aliyun.com"
    ),
    val httpsTimeUrls: List<String> = listOf(
        "https://www.baidu.com/",
        "https://www.cloudflare.com/"
    ),
    val logger: ((String) -> Unit)? = null
) {
    init {
        require(source in setOf("app", "car", "web"))
        require(appPackage == null || appPackage.isNotBlank())
        require(ntpServers.all { it.isNotBlank() })
        require(httpsTimeUrls.all { it.startsWith("https://") })
    }

    /** 记录日志 */
    fun log(message: String) {
        // A throwing logger callback is swallowed, so logging can never break the caller. Only
        // Exception is caught; an Error still propagates.
        try {
            logger?.invoke(message)
        } catch (_: Exception) {
            // 日志回调异常时不影响主要功能
        }
    }
}
