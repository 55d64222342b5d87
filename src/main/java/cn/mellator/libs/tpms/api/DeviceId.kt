/*
 * Holds a device identity and gives it a fixed debug string.
 */
package cn.mellator.libs.tpms.api

data class DeviceId(
    val idType: IdentityType,
    val rawId: String,
    val displayId: String = rawId,
) {
    /**
     * Built once. Because it sits outside the constructor, it plays no part in equals, hashCode or
     * copy.
     */
    private val label: String = "DevId=${idType.code}:$rawId->$displayId"
    override fun toString(): String = label
}
