package cn.mellator.app.basic.extension

import android.os.Environment

/**
 * 外部存储是否已挂载可写(否则无法读取)
 */
val isExternalStorageMounted: Boolean
    get() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
