/*
 * Defines a timing-point API in which a recorder stores named timestamps, links each tag to the
 * tags it should be compared with, and prints the difference for each linked pair. Start and end
 * tags are the caller's tag plus the _Start and _End suffixes, built through a per-thread
 * StringBuilder, so recordEnd compares against the matching recordStart by default. createRecorder
 * returns either a TimeRecorderImpl or EmptyTimeRecorder and calls start() to set the baseline.
 * measureBlock and timeBlock wrap a block between these calls, and start() clears any earlier
 * records, so it must come before recording.
 */
package cn.mellator.app.basic.util.apm

import java.io.PrintWriter

interface TimeRecorder {
    fun getStartTime(tag: String): Long?
    fun recordStart(tag: String, time: Long? = null, cmpTag: String? = null, withLog: Boolean = false, logMessage: String? = null)
    /**
     * cmpTag defaults to START_TIME_KEY, the entry written by start(), so the printed value is the
     * time elapsed since start().
     */
    fun recordWithStartTime(tag: String, cmpTag: String? = START_TIME_KEY, time: Long? = null, withLog: Boolean = false, logMessage: String? = null)
    fun recordTime(tag: String, cmpTag: String? = null, time: Long? = null, withLog: Boolean = false, logMessage: String? = null)
    /**
     * cmpTag defaults to the start tag of the same name, so recordEnd("load") links load_End to
     * load_Start and the printed difference is the span between those two calls.
     */
    fun recordEnd(tag: String, time: Long? = null, cmpTag: String? = toStartTag(tag), withLog: Boolean = false, logMessage: String? = null)
    fun log(tag: String = summary, outRecorder: TimeRecorder? = null, printOuter: Boolean = false)
    fun logDiffTime(tag: String = summary, message: String, startTag: String, withLog: Boolean = true)
    fun recordSplit(tag: String, cmpTag: String)
    fun start(): TimeRecorder
    val summary: String
    fun print(writer: PrintWriter, time: Long = baseTime, outRecorder: TimeRecorder? = null, printOuter: Boolean)
    val parent: TimeRecorder?
    val name: String
    val baseTime: Long
    val isEnabled: Boolean

    /**
     * ---------------------------init begin-------------------------------------------
     */
    fun markAttachBaseContext(tag: String, cmpTag: String)
    fun markHomeInstantiate(tag: String, cmpTag: String)
    fun markHomeCreate(tag: String, cmpTag: String)
    fun markAppOnCreate(tag: String, cmpTag: String)
    fun link(tag: String, cmpTag: String)
    fun markHomeCreateEnd(tag: String, cmpTag: String)
    fun markAppStartup(tag: String, cmpTag: String)
    fun markCustom(tag: String, cmpTag: String)
    /**
     * ---------------------------init end-------------------------------------------
     */
    companion object {
        const val START_SUFFIX = "_Start"
        const val END_SUFFIX = "_End"

        const val SUPER_ON_CREATE = "app_superOnCreate"
        const val SUPER_ON_CREATE_START = "${SUPER_ON_CREATE}$START_SUFFIX"
        const val SUPER_ON_CREATE_END = "${SUPER_ON_CREATE}$END_SUFFIX"

        const val APP_ON_CREATE = "app_onCreate"
        const val APP_ON_CREATE_START = "${APP_ON_CREATE}$START_SUFFIX"
        const val APP_ON_CREATE_END = "${APP_ON_CREATE}$END_SUFFIX"

        const val APP_ATTACH_BASE_CONTEXT = "app_attachBaseContext"
        const val APP_ATTACH_BASE_CONTEXT_START = "${APP_ATTACH_BASE_CONTEXT}$START_SUFFIX"
        const val APP_ATTACH_BASE_CONTEXT_END = "${APP_ATTACH_BASE_CONTEXT}$END_SUFFIX"

        const val HOME_ON_INSTANTIATE = "home_onInstantiate"
        const val HOME_ON_CREATE = "home_onCreate"
        const val HOME_ON_CREATE_START = "${HOME_ON_CREATE}$START_SUFFIX"
        const val HOME_ON_CREATE_END = "${HOME_ON_CREATE}$END_SUFFIX"

        // Key under which start() stores the baseline time in the recorder's map, so other tags
        // can be compared against it.
        const val START_TIME_KEY = "____START_TIME___"
        // Created enabled and started at once, so its baseline is the moment the companion object
        // is first initialized.
        val globalRecorder = createRecorder(
            "3DNav",
            "GlobalTime",
            true
        )

        // Holds one builder per thread; every obtainStringBuilder call on that thread hands back
        // the same instance.
        val stringBuilderHolder: ThreadLocal<StringBuilder> = ThreadLocal()
        /**
         * 获取可用的[StringBuilder]实例。
         * 使用的[StringBuilder]并不安全，多次使用时必须小心处理，且不能保存其引用到其他地方。
         */
        fun obtainStringBuilder(): StringBuilder {
            // The first use on a thread creates and stores the builder, and later calls reuse it.
            val sb = stringBuilderHolder.get() ?: run {
                val sb = StringBuilder()
                stringBuilderHolder.set(sb)
                sb
            }
            // 注意：清除上次使用留下的内容。
            sb.clear()
            return sb
        }

        /**
         * 便捷使用[StringBuilder]的[scope]。
         * 注意：[StringBuilder]的使用在此方法中完成。并不会返回，不能保存其到其他地方。
         */
        fun <T> withStringBuilder(scope: StringBuilder.() -> T): T {
            // The builder is cleared before scope runs and is cleared again by any later obtain on
            // the same thread, so scope should return a String rather than the builder itself.
            return scope(obtainStringBuilder())
        }
    }
}

fun toEndTag(tag: String): String {
    return tag.appendEndSuffix()
}

fun toStartTag(tag: String): String {
    return tag.appendStartSuffix()
}

private fun String.appendEndSuffix(): String {
    return this.fastAppendSuffix("_End")
}

private fun String.appendStartSuffix(): String {
    return this.fastAppendSuffix("_Start")
}

/**
 * Converts to a String at once, because the next obtainStringBuilder call on this thread clears
 * the shared builder.
 */
private fun String.fastAppendSuffix(suffix: String): String {
    return TimeRecorder.obtainStringBuilder().append(this).append(suffix).toString()
}

const val DEFAULT_THRESHOLD = 10L

/**
 * @param defaultLogTag 默认日志 tag
 * @param defaultCaller 调用者
 * @param enabled 是否开启 TimeRecorder, 不开启使用 [EmptyTimeRecorder]
 * @param defaultThreshold 日志打点耗时阈值
 * @param autoStart 是否立即开始打点
 * @param outer 可选，传入外部 TimeRecorder
 */
fun createRecorder(
    defaultLogTag: String,
    defaultCaller: String,
    enabled: Boolean = false,
    defaultThreshold: Long = DEFAULT_THRESHOLD,
    autoStart: Boolean = true,
    outer: TimeRecorder? = null,
): TimeRecorder {
    // With enabled false the shared EmptyTimeRecorder is returned, and logTag, caller, threshold
    // and outer are dropped.
    return if (enabled) {
        TimeRecorderImpl(
            logTag = defaultLogTag,
            caller = defaultCaller,
            threshold = defaultThreshold,
            enabled = true,
            outer = outer,
        )
    } else {
        EmptyTimeRecorder
    }.apply {
        // With autoStart false, the caller must call start() before recording, or the baseline
        // stays unset.
        if (autoStart) start()
    }
}

inline fun <T> TimeRecorder.measureBlock(tag: String, block: TimeRecorder.() -> T): T {
    // 当recorder为disabled时，直接返回T调用block
    if (!isEnabled) return block()
    // recordStart passes no cmpTag, while recordEnd's default links tag_End to tag_Start, so the
    // block's duration is printed under tag_End.
    recordStart(tag)
    val result = block()
    // If block throws, recordEnd is skipped and the start point is left without a partner.
    recordEnd(tag)
    return result
}

inline fun <T> timeBlock(
    logTag: String,
    caller: String,
    enabled: Boolean = false,
    threshold: Long = DEFAULT_THRESHOLD,
    block: TimeRecorder.() -> T,
): T {
    val recorder =
        createRecorder(logTag, caller, enabled, threshold)
    // createRecorder has already started the recorder, so this call clears it again and resets the
    // baseline just before block runs.
    recorder.start()
    val result = block(recorder)
    // All records are printed under logTag after block returns; if block throws, nothing is
    // logged.
    recorder.log(logTag)
    return result
}
