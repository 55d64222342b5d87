/*
 * Gathers device facts for the app: screen orientation from the current configuration, a
 * telephony-based identifier string, and screen size read either from display metrics or by
 * reflection into the window manager service. Brand, product name and firmware version are passed
 * through from AccountConfig. The identifier is chosen by API level, flattened to one string, and
 * computed at most once per process through a lazy delegate. Serial and OEM values are fetched
 * again on every access.
 */
package cn.mellator.app.basic.util.device

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import cn.mellator.app.basic.extension.getAppSystemService
import cn.mellator.app.basic.util.IntSize
import com.quamedex.bases.system.SystemDelegate
import com.quamedex.bases.system.SystemProperties
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.DeviceUtils
import com.quamedex.bases.utils.LogUtils
import org.joor.Reflect
import org.joor.ReflectException
import v1.AccountConfig

object Device {
    /**
     * platform.model is the value isCurrentPlatform compares the system platform name against.
     */
    private val platform = Platform("")

    fun isLandscape(ctx: Context): Boolean = getOrientation(ctx) == Configuration.ORIENTATION_LANDSCAPE

    fun isPortrait(ctx: Context): Boolean = getOrientation(ctx) == Configuration.ORIENTATION_PORTRAIT

    /**
     * Reads the live Configuration, so the result follows rotation at call time;
     * ORIENTATION_UNDEFINED makes both isLandscape and isPortrait return false.
     */
    fun getOrientation(ctx: Context) = ctx.resources.configuration.orientation

    @JvmInline
    value class Platform(
        val model: String
    )

    /**
     * Runs on first access only and caches the outcome; runCatching turns any exception into null,
     * and that null is cached as well, so a later call never retries.
     */
    private val deviceIdentifierLazy by lazy {
        runCatching {
            collectDeviceIdentifiers(AppUtils.getApplication())
        }.getOrNull()
    }

    /**
     * Picks the source by API level: below 23 a single device ID, 23 to 25 the map from
     * getLegacyImeis, 26 and up getImeiMap. Maps are flattened as
     * "key:imei1,value:X,key:imei2,value:Y" in HashMap iteration order.
     */
    private fun collectDeviceIdentifiers(context: Context): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getLegacyDeviceId(context)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return getLegacyImeis(context)?.entries?.joinToString(",") { entry ->
                "key:" + entry.key + ",value:" + entry.value
            }
        } else {
            return getImeiMap(context).entries.joinToString(",") { entry ->
                "key:" + entry.key + ",value:" + entry.value
            }
        }
    }

    /**
     *  android api >= 23
     */
    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("MissingPermission")
    private fun getLegacyImeis(mContext: Context): Map<String, String> {
        val infos = HashMap<String, String>()
        val tm = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Any exception is printed and the map built so far is returned, so entries stored before
        // the failure remain.
        try {
            val imeis = SystemProperties.get("", "")
            val meid = SystemProperties.get("", "")

            infos["meid"] = meid.orEmpty()
            //imei不为空,则使用STOrage中的imei属性作为IMEI号.
            //两个IMEI则逗号分隔
            if (!TextUtils.isEmpty(imeis)) {
                // The property is a comma list, e.g. "A,B" gives imei1=A and imei2=B, while a
                // single "A" gives imei1=A and takes imei2 from slot 1 of TelephonyManager.
                val array: Array<String> = imeis!!.split(",".toRegex()).toTypedArray()
                if (array.isNotEmpty()) { //一个IMEI的情况.
                    infos["imei1"] = array[0]
                    //两个IMEI的情况
                    if (array.size > 1) {
                        infos["imei2"] = array[1]
                    } else {
                        infos["imei2"] = tm.getDeviceId(1)
                    }
                } else { //androidM以上用tm.getDeviceId()来获取IMEI, IMEI为空则使用默认的
                    infos["imei1"] = tm.getDeviceId(0)
                    infos["imei2"] = tm.getDeviceId(1)
                }
            } else {
                infos["imei1"] = tm.getDeviceId(0)
                infos["imei2"] = tm.getDeviceId(1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return infos
    }

    /**
     *  android api >= 26
     */
    @TargetApi(Build.VERSION_CODES.O)
    @SuppressLint("MissingPermission")
    private fun getImeiMap(mContext: Context): Map<String, String> {
        val infos = HashMap<String, String>()
        val tm = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Reads both SIM slots; a null result is stored as an empty string by orEmpty below.
        val imei1 = tm.getImei(0)
        val imei2 = tm.getImei(1)

        // MEID is used only when both IMEIs are empty, so the map holds either meid alone or imei1
        // and imei2.
        if (TextUtils.isEmpty(imei1) && TextUtils.isEmpty(imei2)) {
            infos["meid"] = tm.getMeid()
        } else {
            infos["imei1"] = imei1.orEmpty()
            infos["imei2"] = imei2.orEmpty()
        }

        return infos
    }

    /**
     *  android api < 23
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    @Suppress("Deprecation")
    private fun getLegacyDeviceId(context: Context): String? {
        // The as? cast yields null rather than throwing when the service is not a
        // TelephonyManager.
        return run {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId
        }
    }

    /**
     * Exact, case-sensitive String equality against the name from
     * SystemDelegate.getPlatformName(null).
     */
    @JvmStatic
    fun isPlatform(platform: String) = SystemDelegate.getPlatformName(null) == platform

    @JvmStatic
    fun isCurrentPlatform() = isPlatform(platform.model)

    fun init() {
        AccountConfig.init()
    }

    /**
     * Substitutes "0" when the serial is null or empty, so callers always get a non-empty string.
     */
    val serialNumber: String
        get() = DeviceUtils.getDeviceSerial().takeIf { !it.isNullOrEmpty() } ?: "0"

    val brand: String
        get() = AccountConfig.getBrand()

    val productName: String
        get() = AccountConfig.getProductName()

    /**
     * 获取设备唯一标识
     */
    val deviceIdentifier: String?
        get() = deviceIdentifierLazy

    /**
     * 获取设备序列号
     */
    val deviceSerial: String?
        get() = DeviceUtils.getOemId().also { LogUtils.debug("Device", "$it") }

    /**
     * 获取系统真实分辨率
     */
    fun getRealScreenSize(context: Context): IntSize? {
        // Reaches the window manager service by reflection: the binder from ServiceManager is
        // wrapped with IWindowManager.Stub.asInterface and asked for the default display's initial
        // size. Only ReflectException is caught and mapped to null; other exceptions propagate.
        try {
            val display = (context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            val binder = Reflect.on("android.os.ServiceManager").call("getService", Context.WINDOW_SERVICE).get<Any>()
            val windowManager = Reflect.on("android.view.IWindowManager\$Stub").call("asInterface", binder).get<Any>()
            val point = Point()
            // fills the point with the display's initial (physical) size
            Reflect.on(windowManager).call("getInitialDisplaySize", display.displayId, point)
            return IntSize(point.x, point.y)
        } catch (e: ReflectException) {
            e.printStackTrace()
            return null
        }
    }

    @SuppressLint("NewApi")
    fun getScreenSize(): IntSize {
        // The !! throws if the window service can't be obtained; getRealMetrics includes system
        // bar areas, unlike getMetrics.
        val windowManager = getAppSystemService<WindowManager>(Context.WINDOW_SERVICE)!!
        // The values follow the current rotation, e.g. a 1080x2340 panel gives IntSize(1080, 2340)
        // in portrait and IntSize(2340, 1080) in landscape.
        return DisplayMetrics().let {
            windowManager.defaultDisplay.getRealMetrics(it)
            IntSize(it.widthPixels, it.heightPixels)
        }
    }

    fun getFirmwareVersion(): String = AccountConfig.getFirmwareVersion()
}
