/*
 * Reads and writes one feature's bits inside a shared integer setting, so many FeatureState
 * objects can pack their switches into the same SpInt.
 */
package cn.mellator.app.basic.util

/**
 * 代表一个特性
 * @param flags 特性在 features 中占用的标志位
 * @param features 保存所有特性开关状态的整数
 */
open class FeatureState(
    val flags: Int,
    private val features: SpInt
) {
    constructor(
        featureFlag: FeatureSupport,
        features: SpInt
    ): this(
        featureFlag.capacity,
        features
    )

    /**
     * True only when every bit of flags is set: with value 0b0110, flags 0b0010 leaves the OR
     * unchanged, giving true, while flags 0b1010 makes it 0b1110, giving false.
     */
    val isEnabled: Boolean
        get() = (features.value.or(flags) == features.value)

    fun setEnabled(enabled: Boolean) {
        features.value = if (enabled) {
            // 打开
            features.value.or(flags)
        } else {
            // 关闭
            features.value.and(flags.inv())
        }
    }
}
