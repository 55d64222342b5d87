package cn.mellator.app.basic.extension

import java.nio.ByteBuffer

/**
 * The buffer shares this array, so later writes to the array show through even in the read-only
 * view.
 */
fun ByteArray.toByteBuffer(readOnly: Boolean = true): ByteBuffer {
    val buff = ByteBuffer.wrap(this)
    return if(readOnly) buff.asReadOnlyBuffer() else buff
}
