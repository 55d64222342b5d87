package cn.mellator.app.basic.data

/**
 * FieldFactory — 字段创建接口
 *
 * [create] 有默认实现，产出 [FieldValue]。
 */
interface FieldFactory {

    /**
     * 以接收者为值创建字段。
     * 默认实现产出 FieldValue。
     *
     * @param tagFlag 字段携带的标记
     */
    fun <T : Number> T.create(tagFlag: Boolean): Field<T> = FieldValue(this, tagFlag)
}
