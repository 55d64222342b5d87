/*
 * Immutable pair of a number and a flag with value-based equality, plus shared zero instances for
 * the common numeric types.
 */
package cn.mellator.app.basic.data

/**
 * FieldValue — [Field] 的默认装箱实现
 *
 * 携带字段值与标记。
 *
 * @param T 字段值类型（必须为 Number 子类型）
 */
data class FieldValue<T : Number>(
    override val value: T,
    override val isFlag: Boolean
) : Field<T> {

    override fun toString(): String = "{$value;$isFlag}"

    /**
     * Two fields are equal only when both value and flag match. The values are compared with boxed
     * equals, so 0 and 0L are not equal, and neither are 0.0 and -0.0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FieldValue<*>) return false
        if (value != other.value) return false
        if (isFlag != other.isFlag) return false
        return true
    }

    override fun hashCode(): Int = 31 * value.hashCode() + isFlag.hashCode()

    companion object {
        /** 共享的零值字段实例。 */
        val ZERO_INT: FieldValue<Int> = FieldValue(0, false)
        val ZERO_LONG: Field<Long> = FieldValue(0L, false)
        val ZERO_FLOAT: FieldValue<Float> = FieldValue(0f, false)
        val ZERO_DOUBLE: FieldValue<Double> = FieldValue(0.0, false)
    }
}
