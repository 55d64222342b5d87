/*
 * Helpers for turning a ComponentName into an Intent, copying an Intent, and comparing two
 * Intents. isEqualTo checks action, data, type, categories and component, then hands the extras to
 * bundlesEqual for a key-by-key match.
 */
package cn.mellator.ipc.aidl.connector.internal

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle

fun ComponentName.toIntent(): Intent {
    return Intent().setComponent(this)
}

fun Intent.copy(): Intent {
    return this.clone() as Intent
}

fun Intent.isEqualTo(other: Intent?): Boolean {
    if (other == null) return false
    if (this === other) return true

    if (action != other.action) return false
    if (data != other.data) return false
    if (type != other.type) return false
    if (categories != other.categories) return false
    if (component != other.component) return false

    return extras.bundlesEqual(other.extras)
}

fun Bundle?.bundlesEqual(other: Bundle?): Boolean {
    if (this === other) return true
    if (this == null || other == null) return false
    // Two distinct empty bundles pass this check and skip the loop, so they count as equal on any
    // release, while a null bundle never equals an empty one.
    if (size() != other.size()) return false

    for (key in keySet()) {
        if (!other.containsKey(key)) return false
        // Values are only compared on Lollipop and later; older releases never count as equal.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || get(key) != other.get(key)) return false
    }
    return true
}
