package v1

import android.os.Build
import com.quamedex.bases.system.SystemProperties
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.SpUtils
import java.util.UUID

/**
 * The device identity that account, upgrade, ads and crash reports send: device id (BBID), serial
 * and cid, with the build's brand, product and firmware.
 */
object AccountConfig {
    @JvmField
    val instance: AccountConfig = this

    private const val DEVICE_ID_KEY = "account_device_id"

    @Volatile
    private var deviceId: String? = null

    fun init() {
        getDeviceId()
    }

    /**
     * A random id made on first use and kept in the preferences, so it lasts until the app data
     * is cleared.
     */
    @Synchronized
    fun getDeviceId(): String {
        deviceId?.let { return it }
        val context = AppUtils.getApplication()
        var id = SpUtils.getString(context, DEVICE_ID_KEY, "")
        if (id.isNullOrEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            SpUtils.putString(context, DEVICE_ID_KEY, id)
        }
        deviceId = id
        return id
    }

    fun getBbid(): String = getDeviceId()

    /**
     * The hardware serial; where the system keeps it from apps, the device id.
     */
    @Suppress("DEPRECATION")
    fun getSerial(): String {
        val serial = SystemProperties.get("ro.serialno", "").orEmpty()
            .ifEmpty { Build.SERIAL.takeUnless { it == Build.UNKNOWN }.orEmpty() }
        return serial.ifEmpty { getDeviceId() }
    }

    fun getCid(): String = getSerial()

    fun getBrand(): String = Build.BRAND

    fun getProductName(): String = Build.PRODUCT

    fun getFirmwareVersion(): String = Build.DISPLAY
}
