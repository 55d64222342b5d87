package cn.mellator.app.basic.extension

import android.content.Context

/**
 * Resource id
 */
@JvmInline
value class ResId constructor(
    /**
     * res id
     */
    val resId: Int
) {

    /**
     * Entry name of this resource, or null for an unset id
     */
    fun resourceEntryName(context: Context): String? {
        // Ids -1 and 0 are treated as unset. A failed lookup returns "E:" plus the hex id instead
        // of throwing.
        return if (resId == -1 || resId == 0) {
            null
        } else try {
            context.resources.getResourceEntryName(resId)
        } catch (e: Exception) {
            "E:" + resId.toHexString()
        }
    }

    /**
     * Hex id and entry name, for logging
     */
    fun toDebugString(context: Context): String {
        // An unset id prints "null" after the dash.
        return "{" + resId.toHexString() + "-" + resourceEntryName(context) + "}"
    }
}
