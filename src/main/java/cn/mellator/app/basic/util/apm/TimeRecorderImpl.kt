/*
 * Records named timestamps in an insertion-ordered map, links each tag to the tags it should be
 * compared with, and prints the resulting differences. Every record method funnels into
 * recordTime, which stores the time and then calls link, while the mark methods and recordSplit
 * only add links with start or end suffixes. log builds one text block by calling print on the
 * parent first, then on this recorder, then optionally on the given outer recorder, all measured
 * against a single shared "now". Times come from SystemClock.elapsedRealtime, so they are
 * milliseconds since boot and are not affected by wall-clock changes.
 */
package cn.mellator.app.basic.util.apm

import android.os.SystemClock
import cn.mellator.app.basic.io.IndentingPrintWriter
import com.quamedex.bases.utils.LogUtils
import java.io.PrintWriter
import java.io.StringWriter
import java.util.LinkedList

internal class TimeRecorderImpl(
    private val logTag: String,
    private val caller: String,
    private val enabled: Boolean,
    private val threshold: Long = DEFAULT_THRESHOLD,
    private val outer: TimeRecorder?,
) : TimeRecorder {

    /**
     * Baseline set by start(); print's startTillNow line subtracts it from the current time, so
     * this value stays 0 until start() runs.
     */
    private var startTime = 0L

    /**
     * Maps each tag to its recorded time in insertion order, so print lists points in the order
     * they were first recorded; recording an existing tag again overwrites its time but keeps its
     * position.
     */
    private val timesLazy = lazy(LazyThreadSafetyMode.PUBLICATION) { LinkedHashMap<String, Long>() }

    private val times by timesLazy

    /**
     * key 包含在 children 中才可以对比时间才有效
     */
    private val childrenLazy =
        lazy(LazyThreadSafetyMode.PUBLICATION) { LinkedHashMap<String, LinkedList<String>>() }
    /**
     * Maps each tag to its list of comparison tags; duplicates are kept, so linking the same pair
     * twice prints that difference twice.
     */
    private val children by childrenLazy

    private inline fun ifEnabled(block: () -> Unit) {
        if (isEnabled) {
            block()
        }
    }

    override val isEnabled: Boolean
        get() = enabled

    /**
     * 开始新的打点记录
     */
    override fun start(): TimeRecorder = apply {
        ifEnabled {
            times.clear()
            children.clear()
            // The clock is read once so that the map entry and startTime hold the same value.
            startTime = baseTime
            times[TimeRecorder.START_TIME_KEY] = startTime
        }
    }

    /**
     * 返回基准时间
     */
    override val baseTime: Long
        get() = SystemClock.elapsedRealtime()

    /**
     * @param tag 打点名称
     * @param cmpTag 标记 tag 和 cmpTag 耗时
     * @param time 指定打点时间点，没有传入使用 [getBaseTime] 为准
     * @param withLog 是否输出 [tag]
     * @param logMessage log信息
     */
    override fun recordWithStartTime(
        tag: String,
        cmpTag: String?,
        time: Long?,
        withLog: Boolean,
        logMessage: String?,
    ) {
        ifEnabled {
            recordTime(tag, cmpTag, time, withLog, logMessage)
        }
    }

    /**
     * 新增打点 [recordStart] 和 [recordEnd] 深色，只需要标记一个时间节点情况下才用
     * 大多数情况不适用使用 [recordStart] 和 [recordEnd] 成对出现时间打点
     */
    override fun recordTime(tag: String, cmpTag: String?, time: Long?, withLog: Boolean, logMessage: String?) {
        ifEnabled {
            if (withLog) {
                LogUtils.debug(summary, tag)
            }
            if (logMessage != null) {
                LogUtils.debug(summary, logMessage)
            }
            // An explicit time takes priority over the clock, which lets callers record moments
            // measured elsewhere with elapsedRealtime.
            times[tag] = time ?: baseTime
            if (cmpTag != null) {
                // A new link is added to any links the tag already has; it does not replace them.
                link(tag, cmpTag)
            }
        }
    }

    override fun getStartTime(tag: String): Long? {
        // The key is looked up as given, with no suffix added; print uses this to resolve
        // comparison tags against a parent or outer recorder.
        return times[tag]
    }

    override fun recordStart(tag: String, time: Long?, cmpTag: String?, withLog: Boolean, logMessage: String?) {
        ifEnabled {
            // The time is stored under the tag plus _Start, e.g. recordStart("load") writes
            // load_Start.
            recordTime(toStartTag(tag), cmpTag, time, withLog, logMessage)
        }
    }

    override fun recordEnd(tag: String, time: Long?, cmpTag: String?, withLog: Boolean, logMessage: String?) {
        ifEnabled {
            recordTime(toEndTag(tag), cmpTag, time, withLog, logMessage)
        }
    }

    /**
     * 记录 tag 需要与 cmpTag 对比耗时
     */
    override fun link(tag: String, cmpTag: String) {
        // A link whose comparison tag is never recorded in any reachable recorder is silently
        // skipped when printing.
        children.getOrPut(tag) { LinkedList() }.add(cmpTag)
    }

    /**
     * 关联 tag 的结束点与 cmpTag
     */
    override fun markAttachBaseContext(tag: String, cmpTag: String) {
        ifEnabled {
            link(toEndTag(tag), cmpTag)
        }
    }

    /**
     * 关联 tag 的开始点与 cmpTag 的开始点
     */
    override fun markAppOnCreate(tag: String, cmpTag: String) {
        ifEnabled {
            link(toStartTag(tag), toStartTag(cmpTag))
        }
    }

    /**
     * 关联 tag 的开始点与 cmpTag 的结束点
     */
    override fun markAppStartup(tag: String, cmpTag: String) {
        ifEnabled {
            link(toStartTag(tag), toEndTag(cmpTag))
        }
    }

    /**
     * 关联 tag 的结束点与 cmpTag 的开始点
     */
    override fun markHomeCreate(tag: String, cmpTag: String) {
        ifEnabled {
            link(toEndTag(tag), toStartTag(cmpTag))
        }
    }

    /**
     * 关联 tag 的结束点与 cmpTag 的结束点
     */
    override fun markHomeCreateEnd(tag: String, cmpTag: String) {
        ifEnabled {
            link(toEndTag(tag), toEndTag(cmpTag))
        }
    }

    /**
     * 关联 tag 的开始点与 cmpTag
     */
    override fun markHomeInstantiate(tag: String, cmpTag: String) {
        ifEnabled {
            link(toStartTag(tag), cmpTag)
        }
    }

    /**
     * 自定义
     * 关联 tag 与 cmpTag 的开始点
     */
    override fun markCustom(tag: String, cmpTag: String) {
        ifEnabled {
            link(tag, toStartTag(cmpTag))
        }
    }

    /**
     * log 信息
     * @param outRecorder 本地找不到对比时间点时从 outRecorder 查找
     * @param printOuter 是否同时输出 outRecorder 的记录
     */
    override fun log(baseTag: String, outRecorder: TimeRecorder?, printOuter: Boolean) {
        ifEnabled {
            if (outRecorder != null && !outRecorder.isEnabled) {
                LogUtils.error(
                    baseTag,
                    "当前参数 outer 是关闭的，可能无法看到 $baseTag 相关时间",
                )
            }
            val writer = StringWriter()
            val printer = IndentingPrintWriter(writer)
            // One "now" is shared by all recorders, so every startTillNow line is measured to the
            // same moment.
            val currentBaseTime = baseTime
            // The parent is printed first without an outer recorder, so its links resolve only
            // against its own times and its own parent.
            parent?.print(printer, currentBaseTime, null, false)
            print(printer, currentBaseTime, outRecorder, printOuter)
            if (printOuter) {
                outRecorder?.print(printer, currentBaseTime, null, true)
            }
            printer.flush()
            val log = writer.toString()
            LogUtils.debug(baseTag, log)
            printer.close()
        }
    }

    override val name: String
        get() = caller

    override val parent: TimeRecorder?
        get() = outer

    override val summary: String
        get() = logTag

    override fun print(
        pw: PrintWriter,
        currentBaseTime: Long,
        outRecorder: TimeRecorder?,
        printOuter: Boolean
    ) {
        ifEnabled {
            pw.println()
            pw.println(name)
            // Reused for each entry; it collects one formatted difference per comparison tag that
            // can be resolved.
            val removeStartEndItems = LinkedList<String>()
            val tempSb = TimeRecorder.obtainStringBuilder()
            times.forEach { entry ->
                removeStartEndItems.clear()
                // Each comparison tag is looked up here first, then in outRecorder, then in the
                // parent; a missing or zero time counts as absent and that link is dropped.
                children[entry.key]?.forEach { cmp ->
                    val mark = times[cmp]
                        ?: outRecorder?.getStartTime(cmp)
                        ?: parent?.getStartTime(cmp)
                        ?: 0L
                    if (mark != 0L) {
                        tempSb.clear()
                        tempSb.append(" >--< ")
                        tempSb.append(cmp)
                        tempSb.append(" ")
                        // For example, load_End at 1250 linked to load_Start at 1000 gives " >--<
                        // load_Start 250 ms"; a negative result means the comparison point was
                        // recorded later.
                        tempSb.append(entry.value - mark)
                        tempSb.append(" ms")
                        removeStartEndItems.add(tempSb.toString())
                    }
                }
                if (removeStartEndItems.isNotEmpty()) {
                    // A single difference goes on the tag's own line, e.g. "\tload_End >--<
                    // load_Start 250 ms"; with several, the tag stands alone and each difference
                    // goes on a deeper-indented line, and tags with no resolvable link print
                    // nothing.
                    if (removeStartEndItems.size == 1) {
                        tempSb.clear()
                        tempSb.append(entry.key)
                        tempSb.append(removeStartEndItems.first)
                        pw.writeItem(tempSb.toString())
                    } else {
                        pw.writeItem(entry.key)
                        removeStartEndItems.forEach {
                            pw.writeSubItem(it)
                        }
                    }
                }
            }
            tempSb.clear()
            // Shows the time from start() to the shared "now" passed in by log.
            pw.println(tempSb.append("startTillNow: ").append(currentBaseTime - startTime).append(" ms").toString())
        }
    }

    private fun PrintWriter.writeItem(value: String?) {
        value ?: return
        print("\t")
        this.println(value)
    }

    private fun PrintWriter.writeSubItem(value: String?) {
        value ?: return
        print("\t\t")
        this.println(value)
    }

    /**
     * @param tag 自定义日志tag
     * @param message 日志log信息
     * @param startTag [recordStart] 的Tag
     */
    override fun logDiffTime(tag: String, message: String, startTag: String, withLog: Boolean) {
        if (!isEnabled) return
        val currentTime = baseTime
        // The key is used as given, so after recordStart("load") the caller must pass load_Start.
        val startTime = times[startTag]
        when {
            startTime == null -> {
                LogUtils.error(summary, "找不到 $startTag")
            }

            startTime == 0L -> {
                // 时间为 0 时不输出
            }

            else -> {
                // Measures from the stored time to this call; for example, a stored 1000 with the
                // clock at 1300 prints "message DiffTime:300 ms".
                LogUtils.debug(tag, """${TimeRecorder.obtainStringBuilder().append(message).append(" DiffTime:").append(currentTime - startTime)} ms""")
            }
        }
    }

    /**
     * 标记分割点
     */
    override fun recordSplit(logTag: String, splitTag: String) {
        ifEnabled {
            // Links logTag to splitTag's end point, so print shows logTag's time minus
            // splitTag_End, but only once logTag itself has been recorded.
            link(logTag, toEndTag(splitTag))
        }
    }
}
