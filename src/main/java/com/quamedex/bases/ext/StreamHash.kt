/*
 * Computes digests and MACs over input streams and copies streams to files. hashStream dispatches
 * on the algorithm type. computeDigest reads the stream to its end in DEFAULT_BUFFER_SIZE chunks
 * and returns the raw digest. macStream keys a Mac and finishes it over either that digest or the
 * stream's raw bytes. Both results go through encodeBytes, and neither path closes the stream. The
 * file-level debugEnabled flag, set through setDebugEnabled, only controls logging of each created
 * algorithm and its provider.
 */
package com.quamedex.bases.ext

import com.quamedex.bases.security.Algorithm
import com.quamedex.bases.security.OutputFormat
import com.quamedex.bases.utils.IoUtils
import com.quamedex.bases.utils.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

private const val TAG: String = "InputSteamUtil"

private var debugEnabled: Boolean = false

/**
 * 对当前[InputStream]进行哈希计算.
 *
 * @param algorithm 哈希算法.
 * @param output 输出格式.
 *
 * @return 哈希计算得到的哈希码.
 *
 * @throws Exception 任何导致终止的异常.
 */
fun InputStream.hashStream(
    algorithm: Algorithm,
    output: OutputFormat
) = when (algorithm) {
    is Algorithm.Digest -> digestStream(algorithm, output)
    is Algorithm.Mac.KeyedMac -> macStream(algorithm, output)
}

/**
 * 将当前[InputStream]中的数据复制到指定[File]中.
 *
 * @receiver [InputStream].
 * @param destinationFile 目标[文件][File].
 *
 * @return 写入操作是否成功完成.
 */
fun InputStream.copyToFile(destinationFile: File): Boolean {
    var output: FileOutputStream? = null
    return try {
        // Missing parent directories are created first; a failed mkdirs is not checked and shows
        // up as the IOException from FileOutputStream.
        destinationFile.parentFile?.mkdirs()
        output = FileOutputStream(destinationFile)
        copyTo(output)
        true
    } catch (e: IOException) {
        LogUtils.error("IOUtil", e, "copy to $destinationFile failed!")
        false
    } finally {
        // Only the output file stream is closed here; the receiver stream stays open for the
        // caller.
        IoUtils.closeQuietly(output)
    }
}

/**
 * 计算并返回当前[InputStream]的由给定[MessageDigest]算法计算的哈希码.
 *
 * > **Note:**
 * > 在计算完成后, 当前输入流并不会自动关闭.
 *
 * @param algorithm 哈希算法.
 * @param output 输出格式.
 *
 * @return 返回由[MessageDigest]算法计算的哈希码
 */
@JvmOverloads
fun InputStream.digestStream(
    algorithm: Algorithm.Digest,
    output: OutputFormat = OutputFormat.StyledOutput.DefaultStyledOutput
) = computeDigest(algorithm).encodeBytes(output)

/**
 * 读取当前[InputStream]的全部数据并返回由给定算法计算的摘要字节.
 */
fun InputStream.computeDigest(algorithm: Algorithm.Digest) = ByteArray(DEFAULT_BUFFER_SIZE).let {
    with(algorithm) {
        when {
            // A null or empty provider lets the platform pick any provider supporting name; a
            // named provider must be installed or getInstance throws NoSuchProviderException.
            provider.isNullOrEmpty() -> MessageDigest.getInstance(name)
            else -> MessageDigest.getInstance(name, provider)
        }
    }.apply {
        // 以缓冲区长度[DEFAULT_BUFFER_SIZE]方式读取[InputStream]
        // 并使用读取的数据更新当前算法[this].
        if (debugEnabled) {
            LogUtils.info(
                TAG, "create algorithm(messageDigest) "
                    + "${algorithm.name} for provider ${algorithm.provider}:" +
                        "${provider.info}"
            )
        }
        // read returns -1 only at end of stream, which ends the loop. A 10,000-byte stream with
        // the 8,192-byte buffer takes reads of 8,192 and 1,808, then -1.
        var dataRead = read(it)
        while (dataRead >= 0) {
            update(it, 0, dataRead)
            dataRead = read(it)
        }
    }.run {
        // 计算并返回摘要哈希.
        digest()
    }
}

/**
 * 对当前[InputStream]的数据内容进行单向[MessageDigest]编码.
 *
 * @return 返回[MessageDigest]编码得到的字符串.
 *
 * @throws NoSuchAlgorithmException 没有找到指定算法.
 * @throws NoSuchProviderException 没找到指定算法提供者.
 * @throws IOException 读取操作失败.
 * @throws Exception 任何导致终止错误都将以异常方式转发.
 */
fun InputStream.hashStreamDefault(): String =
    digestStream(Algorithm.Digest.StaticDigestA, OutputFormat.StyledOutput.DefaultStyledOutput)

/**
 * 检查当前是否打印调试日志.
 */
fun isDebugEnabled() = debugEnabled

/**
 * 设置[debugEnabled]开启或者关闭调试日志打印.
 */
fun setDebugEnabled(enabled: Boolean) {
    debugEnabled = enabled
}

/**
 * 计算并返回当前[InputStream]并参照给定[algorithm]输出[Message Authentication Code (MAC)][Mac]码.
 *
 * > **Note:**
 * > 在计算完成后, 当前输入流并不会自动关闭.
 *
 * @param algorithm [MAC][Mac]算法.
 * @param output MAC码的输出格式, 默认为[OutputFormat.StyledOutput.DefaultStyledOutput].
 *
 * @return 返回以给定输出格式编码的MAC码.
 */
@JvmOverloads
fun InputStream.macStream(
    algorithm: Algorithm.Mac,
    output: OutputFormat = OutputFormat.StyledOutput.DefaultStyledOutput
): String = when (algorithm) {
    is Algorithm.Mac.KeyedMac -> (if (algorithm.provider.isNullOrEmpty()) {
        Mac.getInstance(algorithm.name)
    } else {
        Mac.getInstance(algorithm.name, algorithm.provider)
    }).apply {
        if (debugEnabled) {
            LogUtils.info(
                TAG, "create algorithm(mac) "
                    + "${algorithm.name} for provider ${algorithm.provider}:" +
                        provider.info
            )
        }
        // The key bytes are labelled with the Mac's own algorithm name, and init has to run before
        // doFinal or the Mac throws IllegalStateException.
        init(SecretKeySpec(algorithm.key, algorithm.name))
    }.run {
        // 指定了摘要算法时先对数据做摘要, 否则直接使用原始数据.
        doFinal(algorithm.digest?.let { computeDigest(it) } ?: readBytes()).encodeBytes(output)
    }
}
