/*
 * Extension helpers for TextView: compound drawables, text color, text size and text. Drawable
 * setters and getters use the relative start/end APIs on SDK 17 and above, and left/right below
 * that. Slot indexes are 0 start/left, 1 top, 2 end/right and 3 bottom. Each setter replaces all
 * four slots, so any slot it is not given is cleared. The "WithBounds" variants let the platform
 * apply intrinsic bounds, while the plain ones keep the bounds the drawable already has.
 */
package cn.mellator.app.basic.extension

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.quamedex.bases.utils.SdkUtils

/**
 * Inside the extension, the call resolves to TextView's own setSingleLine(boolean), because member
 * functions win over extensions.
 */
fun TextView.setSingleLine(singleLine: Boolean) = setSingleLine(singleLine)

/**
 * The drawable's bounds must already be set, because this path does not size it.
 */
fun TextView.setStartDrawable(drawable: Drawable?) =
    if (SdkUtils.isAtLeastSdk(17)) {
        this.setCompoundDrawablesRelative(drawable, null, null, null)
    } else {
        this.setCompoundDrawables(drawable, null, null, null)
    }

/**
 * The drawable is given its intrinsic size before placement, so it matches the "WithBounds"
 * variant. If getDrawable returns null, the start slot is simply cleared.
 */
fun TextView.setStartDrawableRes(@DrawableRes drawableRes: Int) =
    ContextCompat.getDrawable(context, drawableRes)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }.let {
        if (SdkUtils.isAtLeastSdk(17)) {
            this.setCompoundDrawablesRelative(it, null, null, null)
        } else {
            this.setCompoundDrawables(it, null, null, null)
        }
    }

fun TextView.setStartDrawableResWithBounds(@DrawableRes drawableRes: Int) {
    ContextCompat.getDrawable(context, drawableRes).let {
        if (SdkUtils.isAtLeastSdk(17)) {
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(it, null, null, null)
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
        }
    }
}

fun TextView.setStartDrawableWithBounds(drawable: Drawable?) {
    if (SdkUtils.isAtLeastSdk(17)) {
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
    } else {
        this.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }
}

fun TextView.setTextColorValue(color: Int) = this.setTextColor(color)

/**
 * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
 * IllegalArgumentException on malformed input. For example, "#FF0000" gives opaque red.
 */
fun TextView.setTextColorHex(v: String) = this.setTextColor(Color.parseColor(v))

/**
 * Zero means "keep the current color", so a fully transparent 0x00000000 cannot be applied through
 * this call.
 */
fun TextView.setTextColorIfNonZero(c: Int) {
    if (c != 0) this.setTextColor(c)
}

/**
 * The attribute is resolved against the context's theme into a ColorStateList. also() recycles the
 * TypedArray only after the value has been read.
 */
fun TextView.setThemeTextColor(@AttrRes colorRes: Int) =
    this.setTextColor(context.obtainStyledAttributes(intArrayOf(colorRes)).run { getColorStateList(0).also { recycle() } })

fun TextView.setTextRes(@StringRes textRes: Int) = this.setText(textRes)

/**
 * The size is in raw pixels with no sp scaling: 42f gives 42 px, the same unit textSizePx returns.
 */
fun TextView.setTextSizePx(size: Float) = setTextSize(TypedValue.COMPLEX_UNIT_PX, size)

fun TextView.setTopDrawable(drawable: Drawable?) =
    if (SdkUtils.isAtLeastSdk(17)) {
        this.setCompoundDrawablesRelative(null, drawable, null, null)
    } else {
        this.setCompoundDrawables(null, drawable, null, null)
    }

fun TextView.setTopDrawableRes(@DrawableRes drawableRes: Int) =
    ContextCompat.getDrawable(context, drawableRes)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }.let {
        if (SdkUtils.isAtLeastSdk(17)) {
            this.setCompoundDrawablesRelative(null, it, null, null)
        } else {
            this.setCompoundDrawables(null, it, null, null)
        }
    }

fun TextView.setTopDrawableResWithBounds(@DrawableRes drawableRes: Int) =
    ContextCompat.getDrawable(context, drawableRes).let {
        if (SdkUtils.isAtLeastSdk(17)) {
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, it, null, null)
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, it, null, null)
        }
    }

fun TextView.setTopDrawableWithBounds(drawable: Drawable?) {
    if (SdkUtils.isAtLeastSdk(17)) {
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null)
    } else {
        this.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }
}

fun TextView.getBottomDrawable(): Drawable? = this.getBottomCompoundDrawable()

/**
 * Index 3 is the bottom slot in both the relative and the absolute arrays.
 */
fun TextView.getBottomCompoundDrawable(): Drawable? = if (SdkUtils.isAtLeastSdk(17)) {
    this.compoundDrawablesRelative[3]
} else {
    this.compoundDrawables[3]
}

fun TextView.getEndDrawable(): Drawable? = this.getEndCompoundDrawable()

/**
 * Index 2 is the end slot on SDK 17 and above, and the right slot below that.
 */
fun TextView.getEndCompoundDrawable(): Drawable? = if (SdkUtils.isAtLeastSdk(17)) {
    this.compoundDrawablesRelative[2]
} else {
    this.compoundDrawables[2]
}

val TextView.isTextSelectable: Boolean
    get() = ViewStubs.unsupported()

fun TextView.getStartDrawable(): Drawable? = this.getStartCompoundDrawable()

val TextView.maxLineCount: Int
    get() = ViewStubs.unsupported()

val TextView.minLineCount: Int
    get() = ViewStubs.unsupported()

fun TextView.getStartCompoundDrawable(): Drawable? = if (SdkUtils.isAtLeastSdk(17)) {
    this.compoundDrawablesRelative[0]
} else {
    this.compoundDrawables[0]
}

/**
 * currentTextColor is the color picked from the text color list for the view's current state.
 */
val TextView.textColorValue: Int
    get() = currentTextColor

val TextView.textString: String
    get() = ViewStubs.unsupported()

val TextView.lineSpacingPx: Int
    get() = ViewStubs.unsupported()

val TextView.lineHeightPx: Int
    get() = ViewStubs.unsupported()

val TextView.textSizePx: Float
    get() = textSize

val TextView.topDrawable: Drawable?
    get() = this.topCompoundDrawable

val TextView.paddingCompat: Int
    get() = ViewStubs.unsupported()

val TextView.compoundPaddingCompat: Int
    get() = ViewStubs.unsupported()

/**
 * Index 1 is the top slot in both arrays.
 */
val TextView.topCompoundDrawable: Drawable?
    get() = if (SdkUtils.isAtLeastSdk(17)) {
        this.compoundDrawablesRelative[1]
    } else {
        this.compoundDrawables[1]
    }

fun TextView.setBottomDrawable(drawable: Drawable?) {
    if (SdkUtils.isAtLeastSdk(17)) {
        this.setCompoundDrawablesRelative(null, null, null, drawable)
    } else {
        this.setCompoundDrawables(null, null, null, drawable)
    }
}

fun TextView.setBottomDrawableWithBounds(drawable: Drawable?) {
    if (SdkUtils.isAtLeastSdk(17)) {
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable)
    } else {
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
    }
}

fun TextView.setEndDrawable(drawable: Drawable?) {
    if (SdkUtils.isAtLeastSdk(17)) {
        this.setCompoundDrawablesRelative(null, null, drawable, null)
    } else {
        this.setCompoundDrawables(null, null, drawable, null)
    }
}

fun TextView.setEndDrawableWithBounds(drawable: Drawable?) {
    if (SdkUtils.isAtLeastSdk(17)) {
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
    } else {
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }
}

/**
 * The current CharSequence is compared with s through equals, and the assignment is skipped only
 * when they report equal.
 */
fun TextView.setTextIfChanged(s: String?) {
    if (this.text != s) this.text = s
}

/**
 * Every parameter defaults to null, so named arguments can set any subset of slots and leave the
 * rest cleared.
 */
fun TextView.setCompoundDrawablesAll(
    start: Drawable? = null,
    top: Drawable? = null,
    end: Drawable? = null,
    bottom: Drawable? = null
) {
    if (SdkUtils.isAtLeastSdk(17)) {
        this.setCompoundDrawablesRelative(start, top, end, bottom)
    } else {
        this.setCompoundDrawables(start, top, end, bottom)
    }
}

/**
 * Same as setCompoundDrawablesAll, except that each drawable is sized to its intrinsic bounds by
 * the platform.
 */
fun TextView.setCompoundDrawablesWithBounds(
    start: Drawable? = null,
    top: Drawable? = null,
    end: Drawable? = null,
    bottom: Drawable? = null
) {
    if (SdkUtils.isAtLeastSdk(17)) {
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    } else {
        this.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom)
    }
}
