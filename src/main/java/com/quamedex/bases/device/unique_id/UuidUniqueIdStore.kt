/*
 * Persists a random UUID under the name unique-uuid, accepting every generated value so it is
 * always saved.
 */
package com.quamedex.bases.device.unique_id

import java.util.UUID

/**
 * description 基于uuid的设备id保存
 */
internal class UuidUniqueIdStore : PersistentUniqueIdStore("unique-uuid") {
    override fun isValidData(data: String): Boolean {
        return true
    }

    override fun generateId(): String {
        return UUID.randomUUID().toString()
    }
}
