/*
 * Layout parameter helpers: size constants, ConstraintLayout builders that pin a view to its
 * parent with equal margins, and a log string for any LayoutParams. There are also margin
 * properties that set several sides at once and an overlay window type chosen by API level. The
 * constrain builders return the same object so they can be chained. constrainToParent runs the
 * vertical builder and then the horizontal one.
 */
package cn.mellator.app.basic.extension

import android.os.Build
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.quamedex.bases.utils.SdkUtils

/**
 * Same values as ViewGroup.LayoutParams MATCH_PARENT (-1) and WRAP_CONTENT (-2).
 * MATCH_CONSTRAINT's 0 is ConstraintLayout's match-constraint size.
 */
const val MATCH_PARENT = -1

const val WRAP_CONTENT = -2

const val MATCH_CONSTRAINT = 0

fun ConstraintLayout.LayoutParams.constrainVertically(margin: Int = 0): ConstraintLayout.LayoutParams {
    // With both edges on the parent and equal margins, a view of fixed height sits centered
    // vertically.
    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
    topMargin = margin
    bottomMargin = margin
    return this
}

fun ConstraintLayout.LayoutParams.constrainHorizontally(margin: Int = 0): ConstraintLayout.LayoutParams {
    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
    startMargin = margin
    // startMargin and endMargin below set both the relative margin and the left or right margin.
    endMargin = margin
    return this
}

fun ConstraintLayout.LayoutParams.constrainToParent(margin: Int = 0): ConstraintLayout.LayoutParams {
    constrainVertically(margin)
    constrainHorizontally(margin)
    return this
}

/**
 * 用于日志打印布局参数
 * 仅针对[ViewGroup.MarginLayoutParams]额外打印边距，其他参数类型只打印宽高
 */
inline fun describeLayoutParams(params: ViewGroup.LayoutParams?): String {
    return when (params) {
        is ViewGroup.MarginLayoutParams -> "${params.simpleClassName()}{w:${params.width},h:${params.height}(l:${params.leftMargin},s:${params.marginStart}),t:${params.topMargin},(r:${params.rightMargin},e:${params.marginEnd}),b:${params.bottomMargin}}"
        // A null params prints as the text "null" instead of throwing.
        null -> "null"
        else -> "${params.simpleClassName()}{w:${params.width},h:${params.height}}"
    }
}

inline var ViewGroup.MarginLayoutParams.startMargin: Int
    get() = if (SdkUtils.isAtLeastSdk(Build.VERSION_CODES.JELLY_BEAN_MR1)) marginStart else leftMargin
    set(value) {
        // Left is written on every API level, so code reading leftMargin sees the same value. On
        // API 17 and up, the getter reads marginStart.
        if (SdkUtils.isAtLeastSdk(Build.VERSION_CODES.JELLY_BEAN_MR1))
            marginStart = value
        leftMargin = value
    }

inline var ViewGroup.MarginLayoutParams.endMargin: Int
    get() = if (SdkUtils.isAtLeastSdk(Build.VERSION_CODES.JELLY_BEAN_MR1)) marginEnd else rightMargin
    set(value) {
        if (SdkUtils.isAtLeastSdk(Build.VERSION_CODES.JELLY_BEAN_MR1))
            marginEnd = value
        rightMargin = value
    }

inline var ViewGroup.MarginLayoutParams.horizontalMargins: Int
    get() = notImplemented()
    set(value) {
        // Sets only left and right. Start and end margins are left as they were.
        leftMargin = value
        rightMargin = value
    }

inline var ViewGroup.MarginLayoutParams.verticalMargins: Int
    get() = notImplemented()
    set(value) {
        topMargin = value
        bottomMargin = value
    }

inline var ViewGroup.MarginLayoutParams.margins: Int
    get() = notImplemented()
    set(value) {
        // All four absolute sides get the same value, e.g. margins = 16 sets left, top, right and
        // bottom to 16.
        leftMargin = value
        rightMargin = value
        topMargin = value
        bottomMargin = value
    }

inline fun WindowManager.LayoutParams.applyOverlayType(): WindowManager.LayoutParams {
    // API 23 to 25 gets TYPE_SYSTEM_ALERT. API 26 and up gets TYPE_APPLICATION_OVERLAY, the type
    // overlays must use there. Anything below 23 gets TYPE_SYSTEM_OVERLAY.
    type = when {
        Build.VERSION.SDK_INT in Build.VERSION_CODES.M until Build.VERSION_CODES.O -> WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else -> WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
    }

    return this
}
