/*
 * Produces a device id by handing off to one of three creators picked once per instance. The first
 * is a system-account creator on the TW platform, the second adds the IMEI below Android M, and
 * the third uses device information otherwise. The device-information path hashes hardware,
 * memory, storage and screen values with the account device id and a persisted random UUID into a
 * 32-character hex string. The system path reads ids from AccountConfig and caches the chosen one
 * for the instance's life.
 */
package com.quamedex.bases.device.unique_id

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import com.quamedex.bases.system.SystemDelegate
import com.quamedex.bases.utils.AppContextHolder
import com.quamedex.bases.utils.LogUtils
import com.quamedex.bases.utils.SdkUtils
import v1.AccountConfig
import java.util.UUID

/**
 * description 不管任何时候，都能取得一个有效且唯一的id
 */
internal class DeviceUniqueIdGenerator : UniqueIdProvider {
    /**
     * The choice is fixed at construction, and the TW check comes first, so that platform never
     * reaches the IMEI path even on old SDKs.
     */
    private val creator = when {
        SystemDelegate.isTwPlatform() -> SystemIdCreator()
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> ImeiIdCreator()
        else -> DeviceInfoIdCreator()
    }

    override fun getUniqueId(): String {
        return creator.getUniqueId()
    }

    /**
     * Only SystemIdCreator overrides isValid, so the two device-information creators accept any
     * string.
     */
    override fun isValid(uniqueId: String): Boolean {
        return creator.isValid(uniqueId)
    }

    /**
     * 唯一id创建，使用设备信息、随机数来创建
     */
    internal open class DeviceInfoIdCreator : UniqueIdProvider {

        /**
         * Hook for subclasses to append values after the fixed fields. Null adds nothing, but
         * every returned entry becomes one bracketed item and changes the hash, even an empty one.
         */
        open fun getExtraIds(): Array<String>? {
            return null
        }

        /**
         * Joins all supported ABIs with underscores, or uses only the primary ABI before Lollipop,
         * then appends the processor count, e.g. arm64-v8a_armeabi-v7a_armeabi_8.
         */
        private fun getCpuAbiInfo(): String {
            val cpuAbi = if (SdkUtils.isAtLeastSdk(
                    Build.VERSION_CODES.LOLLIPOP
                )
            ) Build.SUPPORTED_ABIS.joinToString("_") else Build.CPU_ABI
            return "${cpuAbi}_${Runtime.getRuntime().availableProcessors()}"
        }

        private fun bytesToGb(bytes: Long): Int {
            // Rounds up to whole GiB: the shift gives the full GiB, and any bits left in the low
            // 30 add one. So 3.5 GiB gives 4, and exactly 4 GiB gives 4.
            return (bytes shr 30).toInt() + if ((bytes and ((1L shl 30) - 1)) != 0L) 1 else 0
        }

        /**
         * Final, so subclasses can change the input only through getExtraIds. Field order is part
         * of the result: each value is wrapped in brackets and concatenated, so adding, removing
         * or reordering fields gives a different id for the same device.
         */
        final override fun getUniqueId(): String {
            // 使用较固定的信息作为源
            val changelessDeviceInfo = mutableListOf(
                Build.VERSION.SDK_INT.toString(),
                Build.MODEL,
                Build.BOARD,
                Build.BRAND,
                Build.DEVICE,
                Build.MANUFACTURER,
                Build.PRODUCT,
                Build.HARDWARE,
                getCpuAbiInfo(),
            )
            // 大概的内存大小+外存大小
            val memoryInfo = "${getMemoryGb(AppContextHolder.instance.application)}+${getStorageGb()}"
            // 增加屏幕分辨率信息
            val screenInfo = getScreenInfo(AppContextHolder.instance.application)
            // 增加设备唯一id
            val deviceUniqueId = AccountConfig.instance.getAccountDeviceId()
            // 增加一个持久化的随机数
            val uuid = UuidUniqueIdStore().getOrCreateId()
            // The persisted random UUID lets devices with identical hardware still get different
            // ids, and it stays stable as long as its store keeps the value.
            changelessDeviceInfo.add(memoryInfo)
            changelessDeviceInfo.add(screenInfo)
            changelessDeviceInfo.add(deviceUniqueId)
            changelessDeviceInfo.add(uuid)
            changelessDeviceInfo += getExtraIds().orEmpty()
            val str = changelessDeviceInfo.joinToString(separator = "") { "[$it]" }
            // nameUUIDFromBytes gives an MD5-based version 3 UUID, so equal input strings always
            // give the same id. Dashes are stripped below, leaving 32 hex characters.
            val uuid2 =
                UUID.nameUUIDFromBytes(str.toByteArray(charset = Charsets.UTF_8)).toString()
            LogUtils.debug("DeviceUniqueIdCreator", "changelessDeviceInfo=$str, uuid=$uuid2")
            return uuid2.replace("-", "")
        }

        // 获取总内存
        fun getMemoryGb(context: Context): Int {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            return bytesToGb(memoryInfo.totalMem)
        }

        fun getStorageGb(): Int {
            // 获取data分区的总空间
            val stat = StatFs(Environment.getDataDirectory().path)
            // From JELLY_BEAN_MR2 the long-valued totalBytes is used; earlier releases multiply
            // block count by block size.
            val totalSize = if (SdkUtils.isAtLeastSdk(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                stat.totalBytes
            } else {
                @Suppress("DEPRECATION")
                val blockTotal = stat.blockCount * stat.blockSize
                blockTotal.toLong()
            }
            // 向上取到2的幂次GB
            var sizeInBytes = 1L shl 30
            // Starts at 1 GiB and doubles until it covers the total, so the result is always a
            // power of two and at least 1. For example, 100 GiB gives 128 and exactly 64 GiB gives
            // 64.
            while (totalSize > sizeInBytes) {
                sizeInBytes = sizeInBytes shl 1
            }
            return (sizeInBytes shr 30).toInt()
        }

        fun getScreenInfo(context: Context): String {
            // From JELLY_BEAN_MR1 the real display metrics are read. If the window service is not
            // a WindowManager, the resource metrics are used instead.
            val displayMetrics =
                (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let {
                    DisplayMetrics().also { metrics ->
                        if (SdkUtils.isAtLeastSdk(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                            it.defaultDisplay.getRealMetrics(metrics)
                        } else {
                            it.defaultDisplay.getMetrics(metrics)
                        }
                    }
                } ?: context.resources.displayMetrics
            // Format is width x height, then xdpi x ydpi, then density dpi, e.g.
            // 1080x2400_403.411x403.411_440. Because xdpi and ydpi are floats, their text form
            // feeds the hash.
            return "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}_${displayMetrics.xdpi}x${displayMetrics.ydpi}_${displayMetrics.densityDpi}"
        }
    }

    /**
     * IMEI id creator
     */
    private class ImeiIdCreator : DeviceInfoIdCreator() {

        @SuppressLint("MissingPermission", "HardwareIds")
        private fun getImei(): String {
            // Yields an empty string when the service is not a TelephonyManager or deviceId is
            // null.
            return (AppContextHolder.instance.application.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                ?.deviceId.orEmpty()
        }

        /**
         * The IMEI becomes one more bracketed item after the base fields.
         */
        override fun getExtraIds(): Array<String>? {
            return arrayOf(getImei())
        }
    }

    /**
     * id for TW device
     */
    private class SystemIdCreator : UniqueIdProvider {

        /**
         * Resolved once per instance on first access. The account id is kept only if it is valid
         * and equals the default id. Failing that, the backup id is used if it is valid and equals
         * the default, then the stored id if non-empty and valid, and finally the default. For
         * example, account id "0" with a valid backup equal to the default gives the backup.
         */
        private val cachedId by lazy {
            val accountConfig = AccountConfig.instance
            var targetUniqueId = accountConfig.getAccountUniqueId()
            val backupUniqueId = accountConfig.getBackupUniqueId()
            val defaultUniqueId = accountConfig.getDefaultUniqueId()
            when {
                !isValid(targetUniqueId) || targetUniqueId != defaultUniqueId -> {
                    targetUniqueId = if (isValid(backupUniqueId)
                        && backupUniqueId == defaultUniqueId
                    ) {
                        backupUniqueId
                    } else {
                        // 使用持久化存储的唯一id
                        targetUniqueId = accountConfig.getStoredUniqueId()
                        if (TextUtils.isEmpty(targetUniqueId) || !isValid(targetUniqueId)) {
                            // 默认id设置
                            targetUniqueId = defaultUniqueId
                        }
                        targetUniqueId
                    }
                }
            }
            targetUniqueId
        }

        private fun resolveId(): String = cachedId

        override fun getUniqueId(): String {
            return resolveId()
        }

        override fun isValid(uniqueId: String): Boolean {
            // Rejects the literal "0" and any id containing a run of twenty zeros.
            return uniqueId != "0" && !uniqueId.contains("00000000000000000000")
        }
    }
}
