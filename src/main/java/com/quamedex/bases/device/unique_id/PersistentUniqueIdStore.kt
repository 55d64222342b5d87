/*
 * Keeps one string id per uniqueName in both SharedPreferences and a file under getVarietyPath, so
 * either copy can restore the other. Subclasses supply generateId and isValidData. getOrCreateId
 * reads preferences first, then the file, and generates only when both are empty. It then writes
 * back the missing copies, or rewrites the file on a preferences hit. On the TW platform both
 * stores are bypassed and the generator's id is returned directly.
 */
package com.quamedex.bases.device.unique_id

import com.quamedex.bases.utils.AppContextHolder
import com.quamedex.bases.utils.LogUtils
import com.quamedex.bases.utils.PreferenceUtils
import com.quamedex.bases.utils.StoragePermissionUtil
import com.quamedex.bases.utils.getVarietyPath
import com.quamedex.bases.utils.prepareFile
import com.quamedex.bases.system.SystemDelegate
import java.io.File

/**
 * description 持久化唯一id保存实现
 */
internal abstract class PersistentUniqueIdStore(private val uniqueName: String) {

    /**
     * Including uniqueName keeps the preference keys of different subclasses apart.
     */
    private val dataKey = "variety-forever-data${uniqueName}"

    private fun writeToFile(variety: File, str: String) {
        try {
            // Failures are logged and swallowed, leaving only the preferences copy.
            prepareFile(variety).writeText(str)
        } catch (e: Exception) {
            LogUtils.debug("Forever", e, "write sd error.")
        }
    }

    protected abstract fun isValidData(data: String): Boolean

    protected abstract fun generateId(): String

    fun getExternalFile(): File? {
        return if (StoragePermissionUtil.hasStoragePermissions(AppContextHolder.instance.application)) {
            // Null without storage permission, or when the file exists but cannot be both read and
            // written. A missing file is still returned so it can be created.
            File(getVarietyPath(), uniqueName).takeIf { !it.exists() || (it.canRead() && it.canWrite()) }
        } else null
    }

    fun getOrCreateId(): String {
        if (SystemDelegate.isTwPlatform()) {
            return DeviceUniqueIdGenerator().getUniqueId()
        }
        // 取sp中key对应的值
        var str: String? = PreferenceUtils.getString(AppContextHolder.instance.application, dataKey, "")

        var needSaveToSp: Boolean
        var needSaveToFile: Boolean
        // On a preferences hit the file is rewritten on every call, and preferences are left
        // unchanged.
        if (!str.isNullOrEmpty()) {
            getExternalFile()?.exists()
            needSaveToFile = true
            needSaveToSp = false
        } else {
            // 如果sp中没有保存的数据，那就尝试到sdcard中去获取之前保存的数据，并更新到sp中
            val externalFile = getExternalFile()
            if (externalFile != null) {
                // A readable file supplies the id and needs no rewrite. A missing file or a read
                // error marks the file for writing, and preferences are always refreshed in this
                // branch.
                needSaveToFile = try {
                    if (externalFile.exists()) {
                        str = externalFile.readText()
                        false
                    } else {
                        true
                    }
                } catch (e: Exception) {
                    LogUtils.error("ForeverData", e, "获取sdcard保存的数据错误")
                    true
                }
            } else {
                needSaveToFile = true
            }
            needSaveToSp = true
        }

        // An empty file also lands here. A new id is saved to both places only if isValidData
        // accepts it; otherwise it is returned unsaved.
        if (str.isNullOrEmpty()) {
            // 如果本地sp中都没有数据，那就重新获取一份新的数据，有效时保存到sdcard中，并更新到sp中
            str = generateId()
            val valid = isValidData(str)
            needSaveToSp = valid
            needSaveToFile = valid
        }

        if (needSaveToSp) {
            PreferenceUtils.putString(AppContextHolder.instance.application, dataKey, str!!)
        }

        if (needSaveToFile) {
            val externalFile = getExternalFile()
            externalFile?.let { file ->
                writeToFile(file, str!!)
            }
        }

        return str!!
    }
}
