package com.quamedex.tpms.bean

/** 枚举名称（name 属性）*/
val DeviceType.name: String
    get() = DeviceTypeSealedEnum.nameOf(this)

/** 枚举序号（ordinal 属性）*/
val DeviceType.ordinal: Int
    get() = DeviceTypeSealedEnum.ordinalOf(this)

/** 枚举实体访问器 */
val DeviceType.Companion.sealedEnum: DeviceTypeSealedEnum
    get() = DeviceTypeSealedEnum

/** 枚举values访问器 */
val DeviceType.Companion.values : List<DeviceType>
    get() = DeviceTypeSealedEnum.values

/** 枚举valueOf访问器 */
fun DeviceType.Companion.valueOf(name: String): DeviceType =
    DeviceTypeSealedEnum.valueOf(name)
