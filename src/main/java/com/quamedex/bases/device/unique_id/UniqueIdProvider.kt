/*
 * Contract for producing a device id and checking a candidate.
 */
package com.quamedex.bases.device.unique_id

/**
 * description 唯一id接口
 */
internal interface UniqueIdProvider {

    /**
     * 获取对应的唯一id，要求id唯一且不会发生变化，除非手动更改
     */
    fun getUniqueId(): String

    /**
     * Accepts every string unless overridden.
     */
    fun isValid(uniqueId: String): Boolean {
        return true
    }
}
