/*
 * Chooses one strategy for producing a device unique ID when constructed, and forwards create and
 * verify to it. On a TopWay system the ID is picked from hardware IDs exposed by Device. Otherwise
 * it is the name-based UUID, with dashes removed, of build properties, CPU, rounded RAM and ROM
 * sizes, display metrics, the Device CID and a UUIDGetter value. Below API 23 the IMEI is added to
 * those inputs.
 */
package com.quamedex.bases.device.unique_id

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import com.quamedex.bases.device.Device
import com.quamedex.bases.system.SystemEnv
import com.quamedex.bases.utils.AndroidUtil
import com.quamedex.bases.utils.App
import com.quamedex.bases.utils.DFLog
import java.util.UUID

class DeviceUniqueIdCreator : UniqueIdCreator {

    private class TopWayIdCreator : UniqueIdCreator {
        /**
         * 优先使用有效且与 cidO 一致的 cpuId 或 mcuId，否则依次退回到有效的 cidN、cidO
         */
        private val id: String by lazy {
            // A cpuId or mcuId is used only if it passes verify and equals cidO. Example: cpuId
            // "A1", mcuId "B2" and cidO "B2" give "B2". If neither matches, cidN is used when it
            // passes verify, else cidO.
            var idSpecified = Device.getCpuId()
            val idLast = Device.getMcuId()
            val idPreLast = Device.getCidO()

            if (!verify(idSpecified) || idSpecified != idPreLast) {
                if (verify(idLast) && idLast == idPreLast) {
                    idSpecified = idLast
                } else {
                    idSpecified = Device.getCidN()
                    // getCidN maps null or empty to "0", so this check never fires for its result;
                    // the "0" case is caught by verify below and falls back to cidO.
                    if (idSpecified.isNullOrEmpty()) {
                        idSpecified = idPreLast
                    } else {
                        if (!verify(idSpecified)) {
                            idSpecified = idPreLast
                        }
                    }
                }
            }
            idSpecified
        }

        /**
         * The first call on this instance runs the Device lookups through lazy, and later calls
         * return the same string.
         */
        override fun create(): String {
            return id
        }

        /**
         * Rejects the "0" placeholder and any ID starting with twenty zero digits.
         */
        override fun verify(uniqueId: String): Boolean {
            return uniqueId != "0" && !uniqueId.startsWith("00000000000000000000")
        }
    }

    /**
     * Base strategy. The final create hashes a fixed list of device properties plus any extra
     * values from providerInfo, which subclasses override; null means there are no extras.
     */
    private open class IDCreatorByDeviceInfo : UniqueIdCreator {

        open fun providerInfo(): Array<String>? = null

        final override fun create(): String {
            // The entries are concatenated without separators, so changing, adding or reordering
            // any entry changes the resulting ID on every device.
            val changelessDeviceInfoBase = arrayOf(
                Build.VERSION.SDK_INT.toString(),
                Build.MODEL,
                Build.BOARD,
                Build.BRAND,
                Build.DEVICE,
                Build.MANUFACTURER,
                Build.PRODUCT,
                Build.HARDWARE,
                getCPUInfo(),
                getRamSize(App.context).toString() + "+" + getRomSize(),
                getWindowInfo(App.context),
                Device.getCid(),
                UUIDGetter().get()
            )

            val changelessDeviceInfoExtra = providerInfo() ?: Array(0) { "" }

            // Builds one array with the base entries first and the extras after them.
            val changelessDeviceInfo = Array(changelessDeviceInfoBase.size + changelessDeviceInfoExtra.size) { index ->
                if (index < changelessDeviceInfoBase.size) {
                    changelessDeviceInfoBase[index]
                } else {
                    changelessDeviceInfoExtra[index - changelessDeviceInfoBase.size]
                }
            }

            val changelessDeviceInfoStr = changelessDeviceInfo.joinToString("", transform = { it })
            // nameUUIDFromBytes is deterministic, so identical inputs always give the same ID;
            // removing the dashes leaves 32 hex characters.
            val uuid = UUID.nameUUIDFromBytes(changelessDeviceInfoStr.toByteArray(Charsets.UTF_8)).toString()
            DFLog.d("DeviceUniqueIdCreator", "changelessDeviceInfo=$changelessDeviceInfoStr, uuid=$uuid")
            return uuid.replace("-", "")
        }

        private fun getCPUInfo(): String {
            val storebuilder = StringBuilder()
            // Example: two ABIs and 8 cores give "arm64-v8a_armeabi-v7a_8"; before API 21 only the
            // single CPU_ABI is used.
            val cpuAppNum = if (AndroidUtil.isSdkAtLeast(21)) Build.SUPPORTED_ABIS.joinToString(separator = "_") else Build.CPU_ABI
            return storebuilder.append(cpuAppNum).append('_').append(Runtime.getRuntime().availableProcessors()).toString()
        }

        fun getRomSize(): Int {
            val dataFile = Environment.getDataDirectory()
            val fs = StatFs(dataFile.path)
            // The 1L factor makes the block product use Long arithmetic so it cannot overflow Int.
            val lTotalInternalStorage = if (AndroidUtil.isSdkAtLeast(18)) fs.totalBytes else 1L * fs.blockCount * fs.blockSize
            // 把原始总大小向上取整为 2 的幂次 G

            var lT = 1024L * 1024 * 1024
            // Doubling from 1 GB until the total is reached. Example: 56 GB of storage goes 1, 2,
            // 4 … 64, so 64 is returned; anything up to 1 GB returns 1.
            while (lT < lTotalInternalStorage) {
                lT = lT shl 1
            }

            val iT = (lT shr 30).toInt()
            return iT
        }

        fun getRamSize(context: Context): Int {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo()
            am.getMemoryInfo(info)

            return getSizeLeast1G(info.totalMem)
        }

        fun getWindowInfo(context: Context): String {
            val display: DisplayMetrics
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            if (wm != null) {
                display = DisplayMetrics()
                // From API 17, real metrics are used, which are not reduced by system decorations.
                // Without a window service, the resource display metrics are used instead.
                if (AndroidUtil.isSdkAtLeast(17)) {
                    wm.defaultDisplay.getRealMetrics(display);
                } else {
                    wm.defaultDisplay.getMetrics(display)
                }
            } else {
                display = context.getResources().getDisplayMetrics();
            }
            // Example result: "1080x1920_480.0x480.0_480"; xdpi and ydpi are floats, so they print
            // with a decimal part.
            return display.widthPixels.toString() + "x" + display.heightPixels + "_" + display.xdpi + "x" + display.ydpi + "_" + display.densityDpi
        }

        private fun getSizeLeast1G(size: Long): Int {
            // Whole gigabytes, plus one when any bytes remain below a full gigabyte. Example: 3.6
            // GB gives 3 + 1 = 4, while exactly 4 GB gives 4.
            val sizeG = (size shr 30).toInt()
            var remainder = 1
            if ((size and ((1024L * 1024 * 1024) - 1)) == 0L) {
                remainder = 0
            }
            return sizeG + remainder
        }
    }

    /**
     * Used below API 23 and adds the IMEI as an extra hash input.
     */
    private class AndroidMLowerIdCreator : IDCreatorByDeviceInfo() {
        override fun providerInfo(): Array<String> {
            return arrayOf(
                getIMEI()
            )
        }

        @SuppressLint("MissingPermission")
        private fun getIMEI(): String {
            val tm: TelephonyManager? = App.context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // An empty string when there is no telephony service or deviceId is null, so the extra
            // adds nothing to the hashed string.
            return tm?.deviceId ?: ""
        }
    }

    private val mCreator: UniqueIdCreator

    init {
        // Decided once per instance: TopWay takes precedence at any SDK level; otherwise API 23 is
        // the boundary between the two hashing strategies.
        mCreator = if (SystemEnv.isTopWaySystem()) {
            TopWayIdCreator()
        } else {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt < 23) {
                AndroidMLowerIdCreator()
            } else {
                IDCreatorByDeviceInfo()
            }
        }
    }

    override fun verify(uniqueId: String): Boolean {
        return mCreator.verify(uniqueId)
    }

    override fun create(): String {
        return mCreator.create()
    }
}
