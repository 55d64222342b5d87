/*
 * Extension functions that create any missing parent directories, and optionally an empty file,
 * then return the same File for chaining.
 */
package com.quamedex.bases.utils

import java.io.File

/**
 * 检查父目录是否存在，不存在则进行创建，然后在判断文件是否存在，不存在则创建
 * */
fun File.createIfNotExists(): File {
    if (!parentFile.exists())
        parentFile.mkdirs()
    // This runs only after the parent directories exist, because creating the file needs them.
    if (!exists())
        createNewFile()
    return this
}

/**
 * 检查父目录是否存在，不存在则进行创建
 * */
fun File.createParentIfNotExists(): File {
    if (!parentFile.exists())
        parentFile.mkdirs()
    return this
}
