/*
 * Keeps a generated string stable by storing it in SpUtils preferences and in a file named by
 * uniqueName under stealthBasePath. Each read takes whichever store holds a value and rewrites the
 * other. Subclasses supply createData and verifyData, and a newly created value is stored only
 * when verifyData accepts it. On a TopWay system storage is bypassed, and a freshly computed
 * DeviceUniqueIdCreator ID is returned instead.
 */
package com.quamedex.bases.device.unique_id

import com.quamedex.bases.system.SystemEnv
import com.quamedex.bases.utils.App
import com.quamedex.bases.utils.DFLog
import com.quamedex.bases.utils.createIfNotExists
import com.quamedex.bases.utils.hasExternalStoragePermissions
import com.quamedex.bases.utils.SpUtils
import com.quamedex.bases.utils.stealthBasePath
import java.io.File

/**
 * 这个类用于产生各种不会被清除的数据，例如UUID等。
 *
 * 构造函数
 * @param uniqueName 每个数据的唯一名称，用于sdcard和sp对应的名字
 */
abstract class ForeverData(private val uniqueName: String) {
    /**
     * sp 保存的key名
     */
    private val spKey = "variety-forever-data$uniqueName"

    /**
     * Lookup order is preferences, then the file, then createData; the value found or created is
     * returned.
     */
    fun get(): String {
        if(SystemEnv.isTopWaySystem()){
            return DeviceUniqueIdCreator().create()
        }
        // 直接从sp中获取
        var data = SpUtils.getString(App.context, spKey, "")
        var needSaveToSP = false
        var needSaveToSdcard = false

        if (data.isNullOrEmpty()) {
            // sp 失败，从 sdcard 中取
            val file = foreverFile()
            if (file != null) {
                try {
                    if (file.exists()) {
                       data = file.readText();
                    } else {
                        needSaveToSdcard = true
                    }

                } catch (e: Exception) {
                    DFLog.e("ForeverData", e, "获取sdcard保存的数据错误")
                    needSaveToSdcard = true
                }
            } else {
                needSaveToSdcard = true;
            }
            // Reaching here means preferences were empty, so the value found in the file is
            // written back to them.
            needSaveToSP = true

            // When neither store held a value, the created data is saved to both only if
            // verifyData passes. An invalid value is still returned but not stored, so the next
            // call creates a new one.
            if (data.isNullOrEmpty()) {
                data = createData()
                if (verifyData(data)) {
                    needSaveToSdcard = true
                    needSaveToSP = true
                } else {
                    needSaveToSdcard = false
                    needSaveToSP = false
                }
            }
        } else {
            val file = foreverFile()
            file?.exists()
            // A value found in preferences is rewritten to the file on every call, which recreates
            // the file if it was deleted.
            needSaveToSdcard = true
        }

        if (needSaveToSP) {
            SpUtils.putString(App.context, spKey, data)
        }
        if (needSaveToSdcard) {
            var file = foreverFile()
            if (file != null) {
                writeDataToSdcard(file, data!!)
            }
        }
        return data!!
    }

    private fun writeDataToSdcard(file: File, data: String) {
        try {
            // Write failures are only logged, so get still returns the value.
            file.createIfNotExists().writeText(data)
        } catch (e: Exception) {
            DFLog.d("Forever", e, "write sd error.")
        }
    }

    internal fun foreverFile(): File? {
        // 从sdcard中取
        var file: File? = null
        if (hasExternalStoragePermissions(App.context)) {
            val sdFile = File(stealthBasePath(), uniqueName)
            // Null when storage permission is missing or an existing file cannot be both read and written.
            if (!sdFile.exists() || (sdFile.canRead() && sdFile.canWrite())) {
                file = sdFile
            }
        }
        return file
    }

    /**
     * 校验数据有效性
     */
    protected abstract fun verifyData(data: String): Boolean

    /**
     * 产生数据
     */
    protected abstract fun createData(): String

}
