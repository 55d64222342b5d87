package cn.mellator.app.basic.util

/**
 * 获取 sealed enum 中每个元素的名称
 */
val BasicFeatureFlag.flagName: String
    get() = FeatureFlagEnum.nameOf(this)

/**
 * 获取 sealed enum 中每个元素的序数
 */
val BasicFeatureFlag.flagOrdinal: Int
    get() = FeatureFlagEnum.ordinalOf(this)

/**
 * 获取 sealed enum 对象
 */
val BasicFeatureFlag.Companion.flagEnum: FeatureFlagEnum
    get() = FeatureFlagEnum

/**
 * 获取所有枚举值
 */
val BasicFeatureFlag.Companion.allFlags: List<BasicFeatureFlag>
    get() = FeatureFlagEnum.values

/**
 * 通过名称获取枚举值
 * @param name 枚举名称
 * @return 对应枚举值，若不存在则抛出异常
 */
fun BasicFeatureFlag.Companion.flagByName(name: String): BasicFeatureFlag {
    // Throws IllegalArgumentException for unknown names; pass the prefixed form, e.g.
    // BasicFeatureFlag_FPS.
    return FeatureFlagEnum.valueOf(name)
}
