/*
 * Works with bundled assets through AssetManager: it copies one to a file, reads one as text, or
 * opens a raw stream. The copy and read helpers catch failures, log them, and return false or
 * null. They close their streams in finally whatever the outcome.
 */
package cn.mellator.app.basic.extension

import android.content.res.AssetManager
import com.quamedex.bases.utils.IoUtils
import com.quamedex.bases.utils.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

//--------------------------------------- Read or Write ---------------------------------------

/**
 * 拷贝asset中的文件到指定位置
 * @param assetPath 要拷贝的文件路径
 * @param destinationFile 指定拷贝到的文件
 *
 * @return 拷贝成功返回true, 失败返回false
 */
inline fun AssetManager.copyAssetToFile(
    assetPath: String?, destinationFile: File
): Boolean {
    //传入的路径为空,直接返回false
    if (assetPath == null) return false
    var inputStream: InputStream? = null
    var outputStream: FileOutputStream? = null
    return try {
        inputStream = open(assetPath)
        // Parent directories are created first so that FileOutputStream does not fail on a missing
        // folder. An existing file is truncated and overwritten.
        destinationFile.parentFile?.mkdirs()
        outputStream = FileOutputStream(destinationFile)
        inputStream.copyTo(outputStream)
        true
    } catch (e: IOException) {
        LogUtils.e("AssetsExt", e, "$assetPath copy to $destinationFile failed!")
        false
    } finally {
        IoUtils.closeQuietly(inputStream)
        IoUtils.closeQuietly(outputStream)
    }
}

//--------------------------------------- Read Only ---------------------------------------

/**
 * 读取assets文件
 */
inline fun AssetManager.readAssetText(fileName: String?): String? {
    // A null or empty name returns null without opening any asset.
    return if (fileName == null || fileName.isEmpty()) {
        null
    } else {
        var inputStream: InputStream? = null
        try {
            inputStream = open(fileName)
            // reader() decodes with Kotlin's default UTF-8 charset.
            inputStream.reader().buffered().readText()
        } catch (e: Exception) {
            LogUtils.e("AssetsExt", e, "getString failed. ${e.message}")
            null
        } finally {
            IoUtils.closeQuietly(inputStream)
        }
    }
}

/**
 * Passing the name through File(...).path normalizes it, e.g. "a//b.txt" becomes "a/b.txt". The
 * caller must close the returned stream.
 */
inline fun AssetManager.openAssetStream(assetFileName: String): InputStream = open(File(assetFileName).path)
