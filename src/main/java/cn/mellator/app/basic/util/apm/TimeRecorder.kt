package cn.mellator.app.basic.util.apm

/**
 * For example, "load" becomes "load_End". A tag that already ends this way shares its key with the
 * end point of the shorter tag.
 */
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

private fun String.fastAppendSuffix(suffix: String): String {
    return StringBuilderCache.useStringBuilder().append(this).append(suffix).toString()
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
    // When disabled, the threshold and outer arguments are not used.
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
        // start is also called on EmptyTimeRecorder.
        if (autoStart) start()
    }
}

inline fun <T> TimeRecorder.measureBlock(tag: String, block: TimeRecorder.() -> T): T {
    // 当recorder为disabled时，直接返回T调用block
    if (!isEnabled) return block()
    recordStart(tag)
    val result = block()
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
    recorder.start()
    val result = block(recorder)
    // This is reached only when block returns normally.
    recorder.log(logTag)
    return result
}
