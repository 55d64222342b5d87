/*
 * Reports whether the app holds runtime permissions and special access (overlay drawing, battery
 * optimization exemption, notification listener access), and can open the request flow for overlay
 * and storage. Below API 23 the runtime checks report granted, because those permissions are given
 * at install time there. The vararg and receiver-less checks go through isPermissionGranted
 * against the application from AppUtils. The Context-receiver list filters and
 * areAllPermissionsGranted use hasPermission on the given context instead.
 */
@file:JvmName("PermissionUtil")

package cn.mellator.app.basic.extension

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.quamedex.bases.utils.AppUtils
import com.quamedex.bases.utils.LogUtils
import com.quamedex.bases.utils.SdkUtils
import org.joor.Reflect

/**
 * Check the overlay permission, optionally opening its settings page when it is missing
 */
fun checkOverlayPermission(ctx: Context, requestIfMissing: Boolean = false): Boolean {
    // API 22 and lower gives true. Exactly API 23 asks Settings through reflection and falls back
    // to canDrawOverlays if that call throws. API 24 and up use canDrawOverlays directly.
    val hasPermissions: Boolean? = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            try {
                Reflect.onClass(Settings::class.java).call(
                    "isCallingPackageAllowedToDrawOverlays",
                    ctx, Process.myUid(), ctx.packageName, false
                ).get<Boolean>()
            } catch (e: Exception) {
                e.printStackTrace()
                Settings.canDrawOverlays(ctx)
            }
        } else {
            Settings.canDrawOverlays(ctx)
        }
    } else {
        true
    }
    if (requestIfMissing && hasPermissions == false) {
        // Opens the overlay settings page for this package. The result is not awaited, so the
        // returned value still reflects the state before the user acts.
        if (Build.VERSION.SDK_INT >= 23) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + ctx.getPackageName())
            )
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        }
    }
    return hasPermissions!!
}

/**
 * Whether the read external storage permission is granted
 */
fun hasReadExternalStorage(): Boolean {
    return isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
}

/**
 * Filter the authorized permissions
 */
fun Context.filterGrantedPermissions(permissions: List<String>): List<String> {
    // Keeps the input order. For example, ["A","B","C"] with only B granted gives ["B"], and an
    // empty list gives an empty list.
    val grantedPermissions: MutableList<String> = ArrayList()
    for (permission in permissions) {
        if (hasPermission(this, permission)) {
            grantedPermissions.add(permission)
        }
    }
    return grantedPermissions
}

/**
 * Filter the authorized permissions
 */
fun Context.filterGrantedPermissionArray(vararg permissions: String): List<String> {
    val grantedPermissions: MutableList<String> = ArrayList()
    for (permission in permissions) {
        if (hasPermission(this, permission)) {
            grantedPermissions.add(permission)
        }
    }
    return grantedPermissions
}

/**
 * True only when both coarse and fine location are granted, checked on the application context.
 */
val isLocationPermissionGranted: Boolean
    get() = AppUtils.getApplication().hasLocationPermissionGranted()

/**
 * Determine if the location permission is granted
 */
fun Context.hasLocationPermissionGranted(): Boolean {
    return arePermissionsGranted(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
}

/**
 * Judge the authorized permissions
 */
fun isPermissionGranted(permission: String): Boolean {
    // Short-circuits: below API 23, checkSelfPermission is never called and the answer is true.
    return !SdkUtils.isAtLeastSdk(23) || AppUtils.getApplication().checkSelfPermission(permission) ==
            PackageManager.PERMISSION_GRANTED
}

fun Context.areAllPermissionsGranted(permissions: List<String>): Boolean {
    // Stops at the first permission not granted. An empty list, or any list below API 23, gives
    // true.
    if (SdkUtils.isAtLeastSdk(23)) {
        for (permission in permissions) {
            if (hasPermission(this, permission)) {
                continue
            } else {
                return false
            }
        }
    }
    return true
}

/**
 * Judge the authorized permissions
 */
fun arePermissionsGranted(vararg permissions: String): Boolean {
    // Works like areAllPermissionsGranted but checks against the application context through
    // isPermissionGranted. Passing no arguments gives true.
    if (SdkUtils.isAtLeastSdk(23)) {
        for (permission in permissions) {
            if (!isPermissionGranted(permission)) {
                return false
            }
        }
    }
    return true
}

/**
 * Whether the power optimization function of the battery is whitelisted
 */
fun isIgnoringBatteryOptimizations(context: Context): Boolean {
    // Below API 23, a missing PowerManager, or an exception from the query all give false.
    if (Build.VERSION.SDK_INT >= 23) {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
        if (pm != null) {
            return try {
                pm.isIgnoringBatteryOptimizations(context.packageName)
            } catch (e: Exception) {
                LogUtils.error("Permission", e, "")
                false
            }
        }
    }
    return false
}

/**
 * Whether this app has notification listener access
 */
fun isPackageWhitelisted(context: Context): Boolean {
    // True only if this package is among those with an enabled notification listener.
    val powerWhitelist = NotificationManagerCompat.getEnabledListenerPackages(context)
    return powerWhitelist.contains(context.packageName)
}

/**
 * Request storage permission
 */
fun View.requestStoragePermissions(requestCode: Int) {
    // Requests only when the view's context is an Activity. Otherwise, or below API 23, nothing is
    // requested, so no permission result will arrive for this request code.
    if (SdkUtils.isAtLeastSdk(23)) {
        (context as? Activity)?.requestPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), requestCode
        )
    }
}
