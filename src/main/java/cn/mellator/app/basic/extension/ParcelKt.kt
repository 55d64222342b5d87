package cn.mellator.app.basic.extension

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

/**
 * 操作[Parcel]的拓展函数
 */

/**
 * 从[Parcel]中读取[Parcelable]
 * API33及以上使用带Class参数的重载，以下使用旧的重载
 */
public inline fun <reified T: Parcelable>Parcel.readParcelable(loader: ClassLoader? = T::class.java.classLoader): T? = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) readParcelable(loader, T::class.java) else readParcelable(loader)
