/*
 * Formats one byte as hex text, fitting joinToString's transform parameter.
 */
package com.quamedex.tpms.data.bluetooth

/**
 * 将单个字节格式化为十六进制文本。
 */
internal object ByteHexFormatter : (Byte) -> CharSequence {
    override fun invoke(b: Byte): CharSequence = b.toHexString()
}
