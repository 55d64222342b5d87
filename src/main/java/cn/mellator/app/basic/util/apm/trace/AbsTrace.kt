/*
 * Wraps the androidx Trace API so that every public section call is dropped unless the subclass's
 * isEnabled() returns true, except beginSectionSafe and the enabled=false path of doTrace. Labels
 * go through beginSectionSafe, which shortens any label over the platform's 127-character
 * section-name limit. Each begin must be closed by endSection on the same thread, or doTrace can
 * pair them around a block.
 */
package cn.mellator.app.basic.util.apm.trace

import androidx.tracing.Trace
import com.quamedex.bases.utils.LogUtils

abstract class AbsTrace {

    abstract fun isEnabled(): Boolean

    private inline fun runIfEnabled(block: () -> Unit) {
        if (isEnabled()) {
            block()
        }
    }

    fun traceLabel(label: String) {
        runIfEnabled {
            beginSectionSafe(label)
        }
    }

    /**
     * Formatting runs inside the enabled check, so a disabled tracer never builds the label
     * string.
     */
    fun traceFormat1(labelFormat: String, arg0: Any?) {
        runIfEnabled {
            beginSectionSafe(labelFormat.format(arg0))
        }
    }

    fun traceFormat2(labelFormat: String, arg0: Any?, arg1: Any?) {
        runIfEnabled {
            beginSectionSafe(labelFormat.format(arg0, arg1))
        }
    }

    fun traceFormat3(labelFormat: String, arg0: Any?, arg1: Any?, arg2: Any?) {
        runIfEnabled {
            beginSectionSafe(labelFormat.format(arg0, arg1, arg2))
        }
    }

    fun traceFormat4(labelFormat: String, arg0: Any?, arg1: Any?, arg2: Any?, arg3: Any?) {
        runIfEnabled {
            beginSectionSafe(labelFormat.format(arg0, arg1, arg2, arg3))
        }
    }

    /**
     * Opens a section without checking isEnabled(); the calling method supplies that check.
     */
    fun beginSectionSafe(label: String) {
        // A label over 127 characters first loses every '-', ':', '(', ')', '#' and space, and the
        // old and new labels are logged. Only then is it cut to 127. For example, 130 characters
        // with five spaces become 125 and stay whole.
        Trace.beginSection(if (label.length > 127) {
            label.replace("[-:()# ]".toRegex(), "").run {
                LogUtils.error("Trace", "label:$label nextLabel:$this")
                if (length > 127) substring(
                    0, 127
                ) else this
            }
        } else {
            label
        })
    }

    inline fun <T> doTrace(label: String, enabled: Boolean = true, block: () -> T): T {
        return if (enabled && !isEnabled()) block() else {
            beginSectionSafe(label)
            // The finally closes the section even when the block throws, so begin and end stay
            // paired.
            try {
                block()
            } finally {
                Trace.endSection()
            }
        }
    }

    fun endSection() {
        runIfEnabled {
            Trace.endSection()
        }
    }

    fun traceFormatValue(labelFormat: String, value: Any?) {
        runIfEnabled {
            beginSectionSafe(labelFormat.format(value))
        }
    }

    // 两次打印的标签必须完全相同，cookie用于区分不同的异步追踪
    fun beginAsyncSection(label: String, cookie: Int) {
        runIfEnabled {
            Trace.beginAsyncSection(label, cookie)
        }
    }

    fun endAsyncSection(label: String, cookie: Int) {
        runIfEnabled {
            Trace.endAsyncSection(label, cookie)
        }
    }
}
