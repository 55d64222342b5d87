package cn.mellator.libs.appstats

/**
 * timeSourceName and timeSourceEndpointName back JVM-transient fields, so field-based serializers leave
 * them out.
 */
data class ActiveEvent(
    val appPackageName: String,
    val cidOrId: String,
    val uidName: String?,
    val sourceName: String,
    val statDateMillis: Long,
    @Transient val timeSourceName: String = "unknown",
    @Transient val timeSourceEndpointName: String? = null,
    val platFormName: String = "",
) {
    val version: String get() = "1"
}
