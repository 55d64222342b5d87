/*
 * Persists, under the name unique-id, an id made by DeviceUniqueIdGenerator, first making sure the
 * random UUID store has saved its value.
 */
package com.quamedex.bases.device.unique_id

import com.quamedex.bases.utils.StoragePermissionUtil

/**
 * description 基于设备唯一id的持久化保存
 */
internal class LegacyUniqueIdStore : PersistentUniqueIdStore("unique-id") {
    private val fallbackProvider = DeviceUniqueIdGenerator()

    init {
        // 初始化时，如果sdcard还没生成对应id，则尝试使用已经生成好的uuid来作为已保存id
        val uuidUniqueIdStore = UuidUniqueIdStore()
        // Runs only with storage permission and no UUID file yet, so that UUID also reaches
        // external storage.
        if (uuidUniqueIdStore.getExternalFile()?.exists() == false) {
            uuidUniqueIdStore.getOrCreateId()
        }
    }

    override fun isValidData(data: String): Boolean {
        // Without storage access, a generated id is never saved, so each call generates again.
        if (!StoragePermissionUtil.hasStorageAccess()) {
            return false
        }
        return fallbackProvider.isValid(data)
    }

    override fun generateId(): String {
        return fallbackProvider.getUniqueId()
    }
}
