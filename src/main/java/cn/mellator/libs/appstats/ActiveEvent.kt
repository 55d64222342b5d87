package cn.mellator.libs.appstats

/**
 * timeSource and timeSourceEndpoint back JVM-transient fields, so field-based serializers leave
 * them out.
 */
data class ActiveEvent(
    val appPackage: String,
    val cid: String,
    val uid: String?,
    val source: String,
    val statDate: Long,
    @Transient val timeSource: String = "unknown",
    @Transient val timeSourceEndpoint: String? = null,
    val platForm: String = "",
) {
    val version: String get() = "1"
}
