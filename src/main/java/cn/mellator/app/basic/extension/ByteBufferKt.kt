/*
 * Wraps byte arrays as ByteBuffers, read-only by default, and reads bytes as unsigned values.
 */
package cn.mellator.app.basic.extension

import java.nio.ByteBuffer

fun ByteArray.toByteBuffer(readOnly: Boolean = true): ByteBuffer {
    val buff = ByteBuffer.wrap(this)
    return if(readOnly) buff.asReadOnlyBuffer() else buff
}

/**
 * Masking with 0xff turns the signed byte into 0..255, e.g. -1 reads as 255.
 */
fun ByteBuffer.readUnsignedByte(): Int = get().toInt() and 0xff
