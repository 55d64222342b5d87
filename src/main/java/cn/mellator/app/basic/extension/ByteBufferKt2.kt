package cn.mellator.app.basic.extension

import java.nio.ByteBuffer

/**
 * Masks sign extension, e.g. byte -1 gives 255. Advances position by one and throws
 * BufferUnderflowException if nothing remains.
 */
fun ByteBuffer.readUnsignedByte(): Int = get().toInt() and 0xff
