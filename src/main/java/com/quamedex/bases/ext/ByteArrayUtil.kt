/*
 * Turns byte arrays into hash text. The hashing functions wrap the array in a
 * ByteArrayInputStream, which use closes afterwards, and pass it to hashStream. encodeBytes
 * renders bytes either as Base64 using the format's flags, or as hex styled with prefix,
 * separator, postfix, letter case and an optional byte range.
 */
package com.quamedex.bases.ext

import android.util.Base64
import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.OutputFormat
import java.io.ByteArrayInputStream
import java.util.Locale

/**
 * 将当前[ByteArray]以给定[算法][algorithm]和[输出格式][output]进行哈希计算.
 *
 * @param algorithm 哈希算法.
 * @param output 输出格式.
 *
 * @return 哈希计算得到的哈希码.
 *
 * @throws Exception 任何导致终止的异常.
 */
fun ByteArray.computeHash(
    algorithm: Algorithm,
    output: OutputFormat
) = ByteArrayInputStream(this).use { stream ->
    stream.hashStream(algorithm, output)
}

/**
 * 将给定字节数组按指定的[输出格式][OutputFormat]进行编码输出.
 *
 * @param type 输出格式.
 *
 * @return 返回编码输出到字符串.
 */
infix fun ByteArray.encodeBytes(type: OutputFormat): String = when (type) {
    is OutputFormat.Mode -> Base64.encode(this, type.value).toString(Charsets.UTF_8)
    is OutputFormat.StyledOutput -> {
        with(type.value) {
            // Capacity is the full hex text length: two characters per byte, one separator between
            // neighbours, plus prefix and postfix.
            val buffer = StringBuilder(
                size * 2 + separator.length * (size - 1) + prefix.length +
                        postfix.length
            ).apply {
                // joinTo appends each transform result only after the transform returns, so the
                // append('0') made inside it lands just before the digit: 0x0A gives "a" and
                // becomes "0a".
                joinTo(this,
                    separator, prefix, postfix,
                    transform = {
                        Integer.toHexString(it.toInt() and 0xFF).let { hex ->
                            // 只有一位十六进制数时先补一个"0"
                            if (hex.length == 1) append('0')
                            hex
                        }
                    })
            }.let { value ->
                if (isUpperCase) {
                    // A fixed locale keeps hex letters off device-specific case rules; prefix,
                    // separator and postfix are uppercased too.
                    value.toString().uppercase(Locale.ENGLISH)
                } else value.toString()
            }

            bytesRange?.run {
                // Both ends are clamped into 0..size-1, so for 4 bytes the range 2..9 becomes
                // 2..3.
                val first = 0.coerceAtLeast(this.first.coerceAtMost(size - 1))
                val last = (size - 1).coerceAtMost(this.last.coerceAtLeast(0))

                // Offsets map byte indices onto the text and drop the postfix: "aa:bb:cc:dd" with
                // range 1..2 gives start 3, end 3 + 4 + 1 = 8, so "bb:cc".
                val start = prefix.length + (2 + separator.length) * first
                val end = start + 2 * (last - first + 1) + (last - first) * separator.length

                buffer.substring(start, end)
            } ?: buffer
        }
    }
}

/**
 * 将当前[ByteArray]以由给定[算法][Algorithm]计算的[哈希][MessageDigest]码输出为指定[输出格式][OutputFormat].
 *
 * > **Note:**
 * > 当前方法只负责为指甲[ByteArray]创建输入流.
 *
 * @param algorithm 散列算法.
 * @param output 哈希码的输出格式.
 *
 * @return 返回以给定输出格式进行编码的哈希码.
 *
 * @throws Exception 任何造成结束的异常.
 */
@JvmOverloads
fun ByteArray.digestBytes(
    algorithm: Algorithm.Digest,
    output: OutputFormat = OutputFormat.StyledOutput.DefaultStyledOutput
) = computeHash(algorithm, output)

/**
 * 由给定[算法][Algorithm]计算[MAC][Mac]值并输出为指定的[输出格式][OutputFormat].
 *
 * > **Note:**
 * > 当前方法只负责为指定的[ByteArray]创建输入流.
 *
 * @param algorithm 哈希算法.
 * @param output 输出格式.
 *
 * @receiver [ByteArray].
 *
 * @throws NoSuchProviderException 没有找到指定算法提供者.
 *
 * @return 以指定的[输出格式][OutputFormat]编码的MAC码.
 */
@JvmOverloads
fun ByteArray.macBytes(
    algorithm: Algorithm.Mac,
    output: OutputFormat = OutputFormat.StyledOutput.DefaultStyledOutput
) = computeHash(algorithm, output)

/** 使用默认算法[Algorithm.Digest.StaticDigestA]对当前字节数组进行哈希. */
fun ByteArray.hashBytesDefault(): String =
    computeHash(Algorithm.Digest.StaticDigestA, OutputFormat.StyledOutput.DefaultStyledOutput)
