/*
 * Kotlin shorthands: an app string by resource id, and context[key] = flag, which writes a boolean
 * through SpUtils.
 */
package com.quamedex.bases.utils

import android.content.Context
import androidx.annotation.StringRes

fun getAppString(@StringRes id: Int): String = AppUtils.getAppString(id)

operator fun Context.set(key: String, value: Boolean) = SpUtils.putBoolean(this, key, value)
