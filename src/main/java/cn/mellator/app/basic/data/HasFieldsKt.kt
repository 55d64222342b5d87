package cn.mellator.app.basic.data

import android.os.Build
import androidx.annotation.ChecksSdkIntAtLeast

/**
 * selectBlock — 条件选择字段
 *
 * - [cond] 为 true 时执行 [buildBlock] 并返回其结果
 * - 否则返回 [def]
 */
inline fun <T> selectBlock(cond: Boolean, def: Field<T>, buildBlock: () -> Field<T>): Field<T> =
    if (cond) buildBlock() else def

/**
 * selectBySdk — 按当前 SDK_INT 选择字段
 *
 * 当前 SDK_INT 不低于 [inclusiveMinSdk] 时返回 [buildBlock] 的结果，否则返回 [def]。
 */
@ChecksSdkIntAtLeast(parameter = 0)
inline fun <T> selectBySdk(inclusiveMinSdk: Int, def: Field<T>, buildBlock: () -> Field<T>): Field<T> =
    if (Build.VERSION.SDK_INT >= inclusiveMinSdk) buildBlock() else def
