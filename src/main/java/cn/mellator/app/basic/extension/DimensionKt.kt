/*
 * Small Int helpers. They set, test and clear bit flags; convert dp to pixels through display
 * density; pick values by predicate or flag; and format hex or two-digit strings. The dp helpers
 * without a Context use the application from AppUtils.
 */
@file:JvmName("DimensionKt")

package cn.mellator.app.basic.extension

import android.content.Context
import com.quamedex.bases.utils.AppUtils

//--------------------------------------- Flags ---------------------------------------

inline fun combineFlags(flags: Int, other: Int) = flags or other

/**
 * True only when every bit of other is already in flags. For example, flags 0b0110 with other
 * 0b0010 gives true, but with 0b1010 gives false. An other of 0 always gives true.
 */
inline fun containsFlags(flags: Int, other: Int) = (flags or other) == flags

inline fun removeFlags(flags: Int, other: Int) = flags and other.inv()

//--------------------------------------- dp ---------------------------------------

inline fun dpToPxApplication(dp: Int) = dpToPxInContext(dp, AppUtils.getApplication())

inline fun dpToPxInContext(dp: Int, context: Context): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 2.625 gives
    // 7.875 + 0.5 = 8.375, so 8 px.
    return (dp * scale + 0.5).toInt()
}

inline fun dpToPx(dp: Int) = dpToPxApplication(dp)

//--------------------------------------- Logic ---------------------------------------

public inline fun valueIf(value: Int, ifValue: Int, predicate: (Int) -> Boolean): Int {
    return if (predicate(value)) value else ifValue
}

public inline fun pick(value: Int, trueCondition: Boolean, ifTrueValue: Int): Int {
    // Returns value when trueCondition holds and ifTrueValue otherwise.
    return if(trueCondition) value else ifTrueValue
}

//--------------------------------------- String ---------------------------------------

/**
 * 以16进制字符串形式返回[Int]
 */
inline fun Int.toHexString(): String = "0x${Integer.toHexString(this)}"

/**
 * 将[数字][Int]转换为两位数, [0, 9]前拼"0"
 */
inline fun Int.toTwoDigitsString() = if (this in 0..9) "0$this" else "$this"
