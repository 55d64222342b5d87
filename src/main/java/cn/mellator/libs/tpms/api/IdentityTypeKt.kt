/*
 * Extensions on IdentityType and its companion that give name, ordinal, the value list and parsing
 * by name, each one handing off to IdentityTypeEnum.
 */
package cn.mellator.libs.tpms.api

inline val IdentityType.name: String
    get() = IdentityTypeEnum.nameOf(this)

inline val IdentityType.ordinal: Int
    get() = IdentityTypeEnum.ordinalOf(this)

val IdentityType.Companion.IdentityTypeEnum:cn.mellator.libs.tpms.api.IdentityTypeEnum get() = cn.mellator.libs.tpms.api.IdentityTypeEnum

val IdentityType.Companion.IdentityTypeValues:List<cn.mellator.libs.tpms.api.IdentityType> get() = cn.mellator.libs.tpms.api.IdentityTypeEnum.values

/**
 * Parsing is case-sensitive and throws for any string that nameOf does not produce.
 */
infix fun IdentityType.Companion.parseIdentityType(name:String):IdentityType = cn.mellator.libs.tpms.api.IdentityTypeEnum.valueOf(name)
