package cn.mellator.app.basic.extension

/**
 * Getter of a write-only property: reading it is not allowed.
 */
@Throws(IllegalAccessException::class)
fun noGetter(): Nothing = throw IllegalAccessException("write-only property")

/**
 * Getter of a property that is only meant to be set.
 */
fun notImplemented(): Nothing = throw NotImplementedError("write-only property")

/**
 * TextView values that these extensions do not read.
 */
internal object ViewStubs {
    fun unsupported(): Nothing = throw UnsupportedOperationException()
}
