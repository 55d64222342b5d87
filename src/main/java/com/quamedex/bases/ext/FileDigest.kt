package com.quamedex.bases.ext

import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.OutputFormat
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException

/**
 * 使用默认算法[Algorithm.Digest.StaticDigestA]对当前[File]进行哈希计算.
 *
 * @return 哈希计算得到的哈希码.
 *
 * @throws FileNotFoundException 文件不存在或无法读取.
 */
@Throws(FileNotFoundException::class)
fun File.hashFileDefault(): String =
    hashFile(Algorithm.Digest.StaticDigestA, OutputFormat.StyledOutput.DefaultStyledOutput)

/**
 * 哈希对当前[File]进行哈希计算.
 *
 * @param algorithm 哈希算法.
 * @param output 输出格式.
 *
 * @return 哈希计算得到的哈希码.
 *
 * @throws FileNotFoundException 文件不存在或无法读取.
 */
@Throws(FileNotFoundException::class)
fun File.hashFile(
    algorithm: Algorithm,
    output: OutputFormat
) = FileInputStream(this).buffered(DEFAULT_BUFFER_SIZE).use { stream ->
    stream.hashStream(algorithm, output)
}
