/*
 * Copies sizing attributes from a reference view tree onto a live tree so that both lay out with
 * the same dimensions. syncWithSource syncs the two roots directly. If both roots are ViewGroups,
 * it then flattens the source tree into an id-to-view map and walks the current tree depth-first,
 * syncing each view whose id appears in the map. A value is copied only when both the current and
 * the source value are positive. Zero and the negative layout constants such as MATCH_PARENT and
 * WRAP_CONTENT are therefore left untouched on either side.
 */
package com.quamedex.tpms.utils

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quamedex.tpms.R

/**
 * 自动适配尺寸同步辅助工具
 * 用于在当前 UI 与源参考 UI 之间同步布局属性（padding、sizes、margins）。
 */
object AutoSizeLayoutSyncUtil {

    private const val delayMs = 300L

    // 诊断钩子，不做任何处理
    private fun View.onViewWithoutId(message: String, tag: String) {}

    /**
     * Both the receiver and the argument must be strictly greater than zero, and every copy in
     * this object passes this gate; for example, 12f.bothPositive(0f) is false.
     */
    private fun Float.bothPositive(other: Float): Boolean = this > 0f && other > 0f
    private fun Int.bothPositive(other: Int): Boolean = this > 0 && other > 0

    // ------------------------------------------------------------------------
    // 内部：递归比较并应用差异
    // ------------------------------------------------------------------------

    private fun View.collectViewsById(
        into: MutableMap<Int, View>,
        tag: String
    ) {
        // A view without an id cannot be matched, so it is only reported, but its children are
        // still visited.
        if (id != View.NO_ID) {
            // When several source views share an id, the last one in depth-first order wins.
            into[id] = this
        } else {
            onViewWithoutId("collect source", tag)
        }
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                getChildAt(i).collectViewsById(into, tag)
            }
        }
    }

    private fun View.syncViewsById(sourceViews: Map<Int, View>, tag: String) {
        if (id != View.NO_ID) {
            // A current view whose id has no counterpart in the source map is skipped without any
            // report.
            sourceViews[id]?.let { s ->
                val applied = syncViewAttributes(s)
                if (!applied) {
                    // This is reached when the matched view copied nothing, for example the car
                    // image, or a view whose values all fail the positive check.
                    onViewWithoutId("sync current false", tag)
                }
            }
        } else {
            onViewWithoutId("sync current", tag)
        }
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                getChildAt(i).syncViewsById(sourceViews, tag)
            }
        }
    }

    private fun View.syncLayout(online: View, tag: String) {
        // The roots are paired by position, not by id, so they are synced even when their ids
        // differ.
        syncViewAttributes(online)

        if (this is ViewGroup && online is ViewGroup) {
            val sourceViews = mutableMapOf<Int, View>()
            online.collectViewsById(sourceViews, tag)
            syncViewsById(sourceViews, tag)
        }
    }

    /**
     * Runs callback with the source value and returns true only when both values are positive; the
     * inline lambda lets callers write straight into the params object they captured.
     */
    private inline fun Float.applyIfPositiveFloat(
        source: Float,
        callback: (Float) -> Unit
    ): Boolean {
        return if (this.bothPositive(source)) {
            callback(source)
            true
        } else {
            false
        }
    }

    private inline fun Int.applyIfPositiveInt(
        source: Int,
        callback: (Int) -> Unit
    ): Boolean {
        return if (this.bothPositive(source)) {
            callback(source)
            true
        } else {
            false
        }
    }

    /**
     * Returns true if padding, minimum size, text or layout params changed, and then requests one
     * layout.
     */
    private fun View.syncViewAttributes(source: View): Boolean {
        val myid = id
        if (myid == R.id.car_img) {
            // 车辆图片不参与同步
            return false
        }
        var applied = syncPaddingAndMinSize(source)
        // Each sync call is placed on the left of the ||, so it always runs; writing applied ||
        // sync(...) would short-circuit and skip the call once applied is true.
        applied = syncTextAttributes(source) || applied
        var pending = applied

        val currentParams = layoutParams
        val sourceParams = source.layoutParams
        // When either side has no layout params, only padding, minimum size and text are synced,
        // and no requestLayout is made here.
        if (currentParams == null) {
            return applied
        }
        if (sourceParams == null) {
            return applied
        }

        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and never copied: current 120 px
        // with source 160 px gives a width of 160, while a source of WRAP_CONTENT leaves 120.
        pending = currentParams.width.applyIfPositiveInt(
            source = sourceParams.width
        ) {
            currentParams.width = it
        } || pending
        pending = currentParams.height.applyIfPositiveInt(
            source = sourceParams.height
        ) {
            currentParams.height = it
        } || pending

        // Margins, including start and end, are copied only when both sides use
        // MarginLayoutParams.
        if (currentParams is ViewGroup.MarginLayoutParams && sourceParams is ViewGroup.MarginLayoutParams) {
            pending = currentParams.leftMargin.applyIfPositiveInt(
                source = sourceParams.leftMargin
            ) {
                currentParams.leftMargin = it
            } || pending
            pending = currentParams.topMargin.applyIfPositiveInt(
                source = sourceParams.topMargin
            ) {
                currentParams.topMargin = it
            } || pending
            pending = currentParams.rightMargin.applyIfPositiveInt(
                source = sourceParams.rightMargin
            ) {
                currentParams.rightMargin = it
            } || pending
            pending = currentParams.bottomMargin.applyIfPositiveInt(
                source = sourceParams.bottomMargin
            ) {
                currentParams.bottomMargin = it
            } || pending
            pending = currentParams.marginStart.applyIfPositiveInt(
                source = sourceParams.marginStart
            ) {
                currentParams.marginStart = it
            } || pending
            pending = currentParams.marginEnd.applyIfPositiveInt(
                source = sourceParams.marginEnd
            ) {
                currentParams.marginEnd = it
            } || pending
        }

        // ConstraintLayout values are synced only when both views sit in a ConstraintLayout; the
        // percent values go through the Float variant, which uses the same positive rule.
        if (currentParams is ConstraintLayout.LayoutParams &&
            sourceParams is ConstraintLayout.LayoutParams
        ) {
            pending = currentParams.matchConstraintMinWidth.applyIfPositiveInt(
                source = sourceParams.matchConstraintMinWidth
            ) {
                currentParams.matchConstraintMinWidth = it
            } || pending
            pending = currentParams.matchConstraintMinHeight.applyIfPositiveInt(
                source = sourceParams.matchConstraintMinHeight
            ) {
                currentParams.matchConstraintMinHeight = it
            } || pending
            pending = currentParams.matchConstraintMaxWidth.applyIfPositiveInt(
                source = sourceParams.matchConstraintMaxWidth
            ) {
                currentParams.matchConstraintMaxWidth = it
            } || pending
            pending = currentParams.matchConstraintMaxHeight.applyIfPositiveInt(
                source = sourceParams.matchConstraintMaxHeight
            ) {
                currentParams.matchConstraintMaxHeight = it
            } || pending
            pending = currentParams.matchConstraintPercentWidth.applyIfPositiveFloat(
                source = sourceParams.matchConstraintPercentWidth
            ) {
                currentParams.matchConstraintPercentWidth = it
            } || pending

            pending = currentParams.matchConstraintPercentHeight.applyIfPositiveFloat(
                source = sourceParams.matchConstraintPercentHeight
            ) {
                currentParams.matchConstraintPercentHeight = it
            } || pending

            // The ratio string is copied whenever both sides have one, and this counts as a change
            // even when the two strings are equal.
            if (!currentParams.dimensionRatio.isNullOrEmpty()
                && !sourceParams.dimensionRatio.isNullOrEmpty()
            ) {
                currentParams.dimensionRatio = sourceParams.dimensionRatio
                pending = true
            }

            pending = currentParams.goneLeftMargin.applyIfPositiveInt(
                source = sourceParams.goneLeftMargin
            ) {
                currentParams.goneLeftMargin = it
            } || pending
            pending = currentParams.goneTopMargin.applyIfPositiveInt(
                source = sourceParams.goneTopMargin
            ) {
                currentParams.goneTopMargin = it
            } || pending
            pending = currentParams.goneRightMargin.applyIfPositiveInt(
                source = sourceParams.goneRightMargin
            ) {
                currentParams.goneRightMargin = it
            } || pending
            pending = currentParams.goneBottomMargin.applyIfPositiveInt(
                source = sourceParams.goneBottomMargin
            ) {
                currentParams.goneBottomMargin = it
            } || pending
            pending = currentParams.goneStartMargin.applyIfPositiveInt(
                source = sourceParams.goneStartMargin
            ) {
                currentParams.goneStartMargin = it
            } || pending
            pending = currentParams.goneEndMargin.applyIfPositiveInt(
                source = sourceParams.goneEndMargin
            ) {
                currentParams.goneEndMargin = it
            } || pending

        }

        // Setting layoutParams fields in place does not start a layout pass by itself, so one
        // request here covers every edit above.
        if (pending) {
            requestLayout()
        }
        return pending
    }

    private fun View.syncTextAttributes(source: View): Boolean {
        // Only a pair of TextViews is handled; any other pair reports no change.
        if (this !is TextView || source !is TextView) {
            return false
        }
        var applied = false

        var origin = textSize
        var newSize = source.textSize
        origin.applyIfPositiveFloat(newSize) {
            // textSize is in pixels, so it is written back with COMPLEX_UNIT_PX, which copies the
            // source's already scaled value instead of scaling it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, it)
        }.let {
            applied = it || applied
        }

        origin = lineSpacingExtra
        newSize = source.lineSpacingExtra
        // setLineSpacing sets the extra spacing and the multiplier together, so a value that fails
        // the check keeps the current one; a zero extra spacing is never replaced.
        if (newSize.bothPositive(origin)) {
            applied = true
        } else {
            newSize = origin
        }
        val lineSpacingExtra = newSize

        origin = lineSpacingMultiplier
        newSize = source.lineSpacingMultiplier
        if (newSize.bothPositive(origin)) {
            applied = true
        } else {
            newSize = origin
        }
        val lineSpacingMultiplier = newSize

        // This also runs when only the text size changed, and then it re-applies the current
        // spacing unchanged.
        if (applied) {
            setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
        }


        // TextView reports -1 for a minimum or maximum set in ems or lines rather than pixels, so
        // such values fail the positive check and are kept.
        minWidth.applyIfPositiveInt(
            source.minWidth
        ) {
            minWidth = it
            applied = true
        }

        minHeight.applyIfPositiveInt(
            source.minHeight
        ) {
            minHeight = it
            applied = true
        }

        maxWidth.applyIfPositiveInt(
            source.maxWidth
        ) {
            maxWidth = it
            applied = true
        }

        maxHeight.applyIfPositiveInt(
            source.maxHeight
        ) {
            maxHeight = it
            applied = true
        }

        compoundDrawablePadding.applyIfPositiveInt(
            source.compoundDrawablePadding
        ) {
            compoundDrawablePadding = it
            applied = true
        }
        return applied
    }

    /**
     * Copies each padding edge and the View minimum width and height under the positive rule, and
     * returns whether any of them changed.
     */
    private fun View.syncPaddingAndMinSize(source: View): Boolean {
        var applied = false
        // 仅应用有效的 padding
        val left = source.paddingStart.takeIf { it.bothPositive(paddingStart) }
            ?.also { applied = true }
            ?: paddingStart
        // Padding is read and written as start and end, so right-to-left layouts keep their
        // mirrored sides; an edge that fails the check keeps its current value.
        val top = source.paddingTop.takeIf { it.bothPositive(paddingTop) }
            ?.also { applied = true }
            ?: paddingTop
        val right = source.paddingEnd.takeIf { it.bothPositive(paddingEnd) }
            ?.also { applied = true }
            ?: paddingEnd
        val bottom = source.paddingBottom.takeIf { it.bothPositive(paddingBottom) }
            ?.also { applied = true }
            ?: paddingBottom

        // All four edges are set in one call, even when several of them changed.
        if (applied) {
            setPaddingRelative(left, top, right, bottom)
        }
        // 同步最小尺寸（如果存在）
        applied = source.minimumWidth.takeIf { it.bothPositive(minimumWidth) }
            ?.also {
                minimumWidth = it
            }
            ?.let { true } ?: applied
        // The let turns a copied value into true; when nothing is copied the earlier result is
        // kept, so a padding change is not lost.
        applied = source.minimumHeight.takeIf { it.bothPositive(minimumHeight) }
            ?.also {
                minimumHeight = it
            }
            ?.let { true } ?: applied
        return applied
    }

    // ------------------------------------------------------------------------
    // 公共 API
    // ------------------------------------------------------------------------

    /**
     * 将源视图层次中的布局属性同步到当前视图层次。
     * @param current 要更新的视图树
     * @param source 提供布局属性的源视图树
     * @param tag 调用标签
     */
    fun syncWithSource(current: View, source: View, tag: String) {
        current.syncLayout(source, tag)
    }

}
