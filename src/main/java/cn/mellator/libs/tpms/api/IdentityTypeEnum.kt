/*
 * Converts each IdentityType object to a fixed name and ordinal and back again, implementing the
 * sealed-enum interface by hand. The values list, ordinalOf, nameOf and valueOf must all stay in
 * step whenever a kind is added or reordered.
 */
package cn.mellator.libs.tpms.api

import com.livefront.sealedenum.SealedEnum

object IdentityTypeEnum:SealedEnum<IdentityType> {

    /**
     * The list order matches ordinalOf: Str is at index 0, Mac at 1 and Unknown at 2. With
     * PUBLICATION, the list may be built more than once under a race, but only one result is kept.
     */
    override val values: List<IdentityType> by lazy(mode = LazyThreadSafetyMode.PUBLICATION) {
        listOf(
            IdentityType.Str,
            IdentityType.Mac,
            IdentityType.Unknown
        )
    }

    override fun nameOf(obj: IdentityType): String {
        return when (obj) {
            is IdentityType.Str -> "IdentityType_Str"
            is IdentityType.Mac -> "IdentityType_Mac"
            is IdentityType.Unknown -> "IdentityType_Unknown"
        }
    }

    override fun ordinalOf(obj: IdentityType): Int {
        return when (obj) {
            is IdentityType.Str -> 0
            is IdentityType.Mac -> 1
            is IdentityType.Unknown -> 2
        }
    }

    /**
     * Only the exact prefixed strings that nameOf returns are accepted. For example, "Str" alone
     * throws IllegalArgumentException.
     */
    override fun valueOf(name: String): IdentityType {
        return when (name) {
            "IdentityType_Str" -> IdentityType.Str
            "IdentityType_Mac" -> IdentityType.Mac
            "IdentityType_Unknown" -> IdentityType.Unknown
            else -> throw IllegalArgumentException("No sealed enum constant $name")
        }
    }
}
