package cn.mellator.app.basic.extension

import java.io.Closeable
import java.io.IOException

/**
 * Closes the receiver, if any, and drops an IOException from close.
 */
fun Closeable?.closeQuietly() {
    try {
        this?.close()
    } catch (e: IOException) {
    }
}
