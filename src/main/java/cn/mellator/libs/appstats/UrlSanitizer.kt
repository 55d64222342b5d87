/*
 * Cleans URL strings for stats reporting, and defines day-span constants in milliseconds. A null
 * URL becomes "none". A string containing "://" is parsed by java.net.URI and rebuilt from only
 * its scheme, host, optional port and raw path. Any other string has each character outside
 * letters, digits, dot, colon and hyphen replaced by an underscore. Any exception in either branch
 * yields "invalid".
 */
package cn.mellator.libs.appstats

import java.net.URI

/**
 * 时间常量（毫秒）
 */
const val DAY_MILLIS = 86_400_000L // 24 * 60 * 60 * 1000
const val THIRTY_DAYS_MILLIS = 2_592_000_000L // 30 * DAY_MILLIS
const val NINETY_DAYS_MILLIS = 7_776_000_000L // 90 * DAY_MILLIS

object UrlSanitizer {
/**
 * 清洗URL
 *
 * 处理规则:
 * - 移除query/fragment/用户信息
 * - 保留scheme + host + port + path
 * - 包含://但解析失败则返回"invalid"
 *
 * @param url 原始URL字符串
 * @return 清洗后的URL，无效URL返回"invalid"，null返回"none"
 */
fun sanitize(url: String?): String {
    if (url == null) return "none"

    return try {
        when {
            // A string without a scheme separator is never parsed, so "example.com/a?b" becomes
            // "example.com_a_b".
            url.contains("://") -> sanitizeWithScheme(url)
            else -> {
                // 无scheme情况，将字母数字及.:-以外的字符替换为_
                url.replace(Regex("[^a-zA-Z0-9.:-]"), "_")
            }
        }
    } catch (_: Exception) {
        "invalid"
    }
}

/**
 * 带scheme的URL深度清洗
 */
private fun sanitizeWithScheme(url: String): String {
    val uri = URI(url)
    val host = uri.host ?: return "invalid"
    val scheme = uri.scheme
    val port = uri.port

    val path = uri.rawPath.orEmpty()

    val portPart = if (port >= 0) ":${uri.port}" else ""

    return "$scheme://$host$portPart$path"
}
}
