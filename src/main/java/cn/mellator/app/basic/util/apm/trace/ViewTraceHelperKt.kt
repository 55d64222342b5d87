/*
 * Wraps work done inside a View in optional logging, trace sections and timing, driven by switches
 * in FeatureRegistry, and reads a per-view flag integer from XML attributes. Each trace function
 * first checks its gate. It then logs a START line when both log and timing are on, reads the
 * timer's endTime, opens a TraceView section, runs the block and closes the section in a finally.
 * After that it logs caller, duration and label, then END. When the gate is off, the block runs
 * directly. The readTraceFlags functions turn the traceFlags attribute into a ViewTraceHelper.
 */
@file:JvmName("ViewTraceHelperKt")

package cn.mellator.app.basic.util.apm.trace

import android.content.Context
import android.util.AttributeSet
import android.view.View
import cn.mellator.app.basic.R
import cn.mellator.app.basic.extension.getViewKey
import cn.mellator.app.basic.util.FeatureRegistry
import cn.mellator.app.basic.util.FeatureState
import cn.mellator.app.basic.util.SharedInstance
import cn.mellator.app.basic.util.getSystemTimer
import com.quamedex.bases.utils.LogUtils

/**
 * The values are separate bits, so they can be combined with or; for example, FLAG_LOG or
 * FLAG_TIMING gives 5. FLAG_NONE matches the 0 that readTraceFlagsOrNull treats as no flags.
 */
const val FLAG_NONE: Int = 0
const val FLAG_LOG: Int = 1
const val FLAG_TRACE: Int = 2
const val FLAG_TIMING: Int = 4

/**
 * 创建ViewTraceHelper
 */
fun View.readTraceFlags(context: Context, attrs: AttributeSet?): ViewTraceHelper {
    // Always returns a helper, even when the flags are 0; readTraceFlagsOrNull returns null in
    // that case instead.
    return ViewTraceHelper(readFlagsFromAttributes(context, attrs))
}

/**
 * 获取View Trace相关的Attr标记
 */
private fun View.readFlagsFromAttributes(context: Context, attrs: AttributeSet?): Int {
    // Views created in code pass null attrs, which yields 0, the same as an absent attribute.
    if (attrs == null) {
        return 0
    }
    // A one-element array, so the attribute's index in the TypedArray is 0.
    val attrsArray = intArrayOf(R.attr.traceFlags)
    val typedArray = context.obtainStyledAttributes(attrs, attrsArray)
    // Defaults to 0 when the layout does not set traceFlags.
    val ret = typedArray.getInt(0, 0)
    // The TypedArray must be recycled after use; the Int has already been read out.
    typedArray.recycle()
    return ret
}

/**
 * traceFeature或全局开关开启时追踪block的执行，否则直接执行block
 */
fun <T> View.traceWithFeature(
    traceFeature: FeatureState,
    flags: Int,
    logTag: String,
    caller: String,
    labelView: View?,
    log: Boolean,
    block: () -> T,
): T {
    // Either the per-feature switch or the global All switch enables tracing; with both off,
    // control drops to the plain block() call at the end.
    if (traceFeature.isEnabled || FeatureRegistry.All.isEnabled) {
        val viewKey = labelView.getViewKey()
        // Read once, so the START line, timing and END line agree even if the switch changes while
        // block runs.
        val onPerfEnable = FeatureRegistry.Timing.isEnabled
        if (log && onPerfEnable) {
            LogUtils.debug(logTag, "\n" + caller + " " + viewKey + " START ---------------")
        }
        val stopWatch =
            if (onPerfEnable) getSystemTimer(SharedInstance) else null
        // The first endTime read is the baseline; without a timer it is 0 and unused, since the
        // message is only built when stopWatch is non-null.
        val startTime = stopWatch?.endTime ?: 0

        TraceSwitchCombined.traceFormat3("TraceView::%s#%s %s", getViewKey(), caller, viewKey)
        // endSection in the finally runs even when block throws, so each traceFormat3 call is
        // matched by one endSection. The exception then propagates, and the duration and END lines
        // are skipped.
        val result = try {
            block()
        } finally {
            TraceSwitchCombined.endSection()
        }

        // The message is caller, a space, whatever appendDuration writes for the difference
        // between the second and first endTime reads, a space, then viewKey. For example, caller
        // "onMeasure" and key "K" give "onMeasure <duration> K".
        stopWatch?.let {
            val message =
                StringBuilder()
                    .append(caller)
                    .append(" ")
                    .apply { it.appendDuration(this, it.endTime - startTime) }
                    .append(" ")
                    .append(viewKey)
                    .toString()
            LogUtils.debug(logTag, message)
        }
        if (log && onPerfEnable) {
            LogUtils.debug(logTag, "\n" + caller + " " + viewKey + " END ---------------\n")
        }
        return result
    }
    return block()
}

/**
 * Unlike the View-gated variants, it checks no feature switch: the caller decides through timing
 * and trace, and label is a plain string. Being inline, the timing default reads
 * FeatureRegistry.Timing at each call site. A null label is appended as the text "null".
 */
inline fun <T> View.traceBlock(
    logTag: String,
    caller: String,
    label: String?,
    log: Boolean = false,
    timing: Boolean = FeatureRegistry.Timing.isEnabled,
    trace: Boolean = false,
    block: () -> T,
): T {
    if (log && timing) {
        LogUtils.debug(logTag, "\n" + caller + " " + label + " START ---------------")
    }
    val stopWatch = if (timing) getSystemTimer(SharedInstance) else null
    val startTime = stopWatch?.endTime ?: 0

    // trace defaults to false, so no section is opened unless asked for; the endSection below
    // checks the same flag to keep calls balanced.
    if (trace) {
        TraceSwitchCombined.traceFormat3("TraceView::%s#%s %s", getViewKey(), caller, label)
    }
    val result = try {
        block.invoke()
    } finally {
        if (trace) {
            TraceSwitchCombined.endSection()
        }
    }

    // Built only when timing was on; the elapsed value again comes from two endTime reads around
    // block.
    stopWatch?.let {
        val message = StringBuilder()
            .append(caller)
            .append(" ")
            .apply { it.appendDuration(this, it.endTime - startTime) }
            .append(" ")
            .append(label)
            .toString()
        LogUtils.debug(logTag, message)
    }

    if (log && timing) {
        LogUtils.debug(logTag, "\n" + caller + " " + label + " END ---------------\n")
    }

    return result
}

fun <T> View.traceWithMeasureEnabled(
    logTag: String,
    caller: String,
    label: View? = null,
    log: Boolean = false,
    block: () -> T,
): T {
    // Same flow as traceWithFeature, gated on the Measure switch or All. label defaults to null,
    // which is still passed to getViewKey.
    if (FeatureRegistry.Measure.isEnabled || FeatureRegistry.All.isEnabled) {
        val viewKey = label.getViewKey()
        val onPerfEnable = FeatureRegistry.Timing.isEnabled
        if (log && onPerfEnable) {
            LogUtils.debug(logTag, "\n" + caller + " " + viewKey + " START ---------------")
        }
        val stopWatch =
            if (onPerfEnable) getSystemTimer(SharedInstance) else null
        val startTime = stopWatch?.endTime ?: 0

        TraceSwitchCombined.traceFormat3("TraceView::%s#%s %s", getViewKey(), caller, viewKey)
        val result = try {
            block()
        } finally {
            TraceSwitchCombined.endSection()
        }

        stopWatch?.let {
            val message =
                StringBuilder()
                    .append(caller)
                    .append(" ")
                    .apply { it.appendDuration(this, it.endTime - startTime) }
                    .append(" ")
                    .append(viewKey)
                    .toString()
            LogUtils.debug(logTag, message)
        }
        if (log && onPerfEnable) {
            LogUtils.debug(logTag, "\n" + caller + " " + viewKey + " END ---------------\n")
        }
        return result
    }
    return block()
}

fun <T> View.traceWithLayoutEnabled(
    logTag: String,
    caller: String,
    label: View?,
    log: Boolean = false,
    block: () -> T,
): T {
    // Gated on the Layout switch or All; otherwise the same as the measure variant.
    if (FeatureRegistry.Layout.isEnabled || FeatureRegistry.All.isEnabled) {
        val viewKey = label.getViewKey()
        val onPerfEnable = FeatureRegistry.Timing.isEnabled
        if (log && onPerfEnable) {
            LogUtils.debug(logTag, "\n" + caller + " " + viewKey + " START ---------------")
        }
        val stopWatch =
            if (onPerfEnable) getSystemTimer(SharedInstance) else null
        val startTime = stopWatch?.endTime ?: 0

        TraceSwitchCombined.traceFormat3("TraceView::%s#%s %s", getViewKey(), caller, viewKey)
        val result = try {
            block()
        } finally {
            TraceSwitchCombined.endSection()
        }

        stopWatch?.let {
            val message =
                StringBuilder()
                    .append(caller)
                    .append(" ")
                    .apply { it.appendDuration(this, it.endTime - startTime) }
                    .append(" ")
                    .append(viewKey)
                    .toString()
            LogUtils.debug(logTag, message)
        }
        if (log && onPerfEnable) {
            LogUtils.debug(logTag, "\n" + caller + " " + viewKey + " END ---------------\n")
        }
        return result
    }
    return block()
}

fun <T> View.traceWithDrawEnabled(
    logTag: String,
    caller: String,
    label: View?,
    log: Boolean = false,
    block: () -> T,
): T {
    // Gated on the Draw switch or All; for example, with Draw off and All on, the block is still
    // traced.
    if (FeatureRegistry.Draw.isEnabled || FeatureRegistry.All.isEnabled) {
        val viewKey = label.getViewKey()
        val onPerfEnable = FeatureRegistry.Timing.isEnabled
        if (log && onPerfEnable) {
            LogUtils.debug(logTag, "\n" + caller + " " + viewKey + " START ---------------")
        }
        val stopWatch =
            if (onPerfEnable) getSystemTimer(SharedInstance) else null
        val startTime = stopWatch?.endTime ?: 0

        TraceSwitchCombined.traceFormat3("TraceView::%s#%s %s", getViewKey(), caller, viewKey)
        val result = try {
            block()
        } finally {
            TraceSwitchCombined.endSection()
        }

        stopWatch?.let {
            val message =
                StringBuilder()
                    .append(caller)
                    .append(" ")
                    .apply { it.appendDuration(this, it.endTime - startTime) }
                    .append(" ")
                    .append(viewKey)
                    .toString()
            LogUtils.debug(logTag, message)
        }
        if (log && onPerfEnable) {
            LogUtils.debug(logTag, "\n" + caller + " " + viewKey + " END ---------------\n")
        }
        return result
    }
    return block()
}

/**
 * 创建ViewTraceHelper，无Trace标记时返回null
 */
fun View.readTraceFlagsOrNull(context: Context, attrs: AttributeSet?): ViewTraceHelper? {
    // Null attrs, an absent attribute and an explicit zero all give 0, so the result is null and
    // callers can skip tracing with a single null check.
    val flags = readFlagsFromAttributes(context, attrs)
    return if (flags == 0) null else ViewTraceHelper(flags)
}
