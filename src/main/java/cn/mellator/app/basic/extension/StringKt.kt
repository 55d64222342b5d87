/*
 * String helpers for parsing, JSON creation, Base64 round trips, null-like checks and reading
 * asset text. Except in the Base64 pair, failures are logged through LogUtils and turned into a
 * default value or null instead of being thrown.
 */
@file:JvmName("StringUtil")

package cn.mellator.app.basic.extension

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.quamedex.bases.utils.LogUtils
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale

/**
 * Null or empty input gives defaultValue without logging. Unparsable text such as "abc" logs and
 * also gives defaultValue, while "1.5" gives 1.5f.
 */
fun String?.parseFloatOrDefault(defaultValue: Float = 0f): Float {
    var value = defaultValue
    if (TextUtils.isEmpty(this)) return value
    try {
        value = this!!.toFloat()
    } catch (e: Exception) {
        LogUtils.error("StringExt", e, "asFloat failed!")
    }
    return value
}

val String.capitalize: String
    get() {
        // Only a lowercase first character is title-cased, using the default locale. So "abc"
        // becomes "Abc", while "Abc" and "" come back unchanged.
        return if (isNotEmpty()) {
            StringBuilder().apply {
                append(
                    if (Character.isLowerCase(get(0))) {
                        get(0).titlecase(Locale.getDefault())
                    } else get(0)
                )
                append(substring(1))
            }.toString()
        } else {
            this
        }
    }

/**
 * 将字符串转换为Json object
 */
fun String?.createJsonObject(tag: String = "createJsonObj"): JSONObject? {
    return if (isNullOrEmpty()) {
        null
    } else {
        try {
            JSONObject(this)
        } catch (e: Exception) {
            LogUtils.error(tag, e, "createJsonObj error $this")
            null
        }
    }
}

/**
 * 把base64 String 解码
 */
fun String.decodeBase64(flags: Int = Base64.NO_WRAP): String {
    // Base64.decode throws IllegalArgumentException on bad input. The decoded bytes are read as
    // UTF-8, matching encodeBase64.
    val bytes = Base64.decode(this, flags)
    return String(bytes, Charsets.UTF_8)
}

/**
 * 把String 编码为base64
 */
fun String.encodeBase64(flags: Int = Base64.NO_WRAP): String {
    val text = this.toByteArray(Charsets.UTF_8)
    return Base64.encodeToString(text, flags)
}

fun String?.isValidString(): Boolean {
    // Treats the literal text "null" in any letter case, e.g. "NULL", as invalid, the same as
    // isEmptyOrNullString.
    return !isNullOrEmpty() && !equals("null", true)
}

fun String?.readAssetText(
    context: Context,
    tag: String = "getFromAssets"
): String? {
    var inputStream: InputStream? = null
    var reader: BufferedReader? = null
    try {
        if (isNullOrEmpty()) return null
        // Opens the asset named by this string. Lines are appended without separators, so line
        // breaks are not kept in the result.
        inputStream = context.getAssets().open(this)
        val sbf = StringBuilder()
        var line: String?
        reader = BufferedReader(InputStreamReader(inputStream, "utf-8"))
        while (reader.readLine().also { line = it } != null) {
            sbf.append(line)
        }
        return sbf.toString()
    } catch (e: Exception) {
        LogUtils.error(tag, e, "getFromAssets: $this ")
        return null
    } finally {
        // Both streams are closed on every path, including the early null return and failures.
        inputStream.closeQuietly()
        reader.closeQuietly()
    }
}

/**
 * Determine if string is empty or "null"
 */
fun isEmptyOrNullString(s: String?): Boolean {
    return s == null
            || s.isEmpty()
            || s.equals("null", ignoreCase = true)
}
