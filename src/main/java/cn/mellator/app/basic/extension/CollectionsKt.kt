/*
 * Extension helpers for lists and maps. createList and parallelMap both fill a FixedArrayList of
 * the requested size by index, so each result lands at its source position.
 */
package cn.mellator.app.basic.extension

import cn.mellator.app.basic.util.collections.FixedArrayList
import com.quamedex.bases.utils.LogUtils
import java.util.Collections
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * A present element is never added twice. A negative placeIndex throws, so -1 raises
 * IllegalArgumentException.
 */
inline fun <reified T> MutableList<T>.addIfAbsent(element: T, placeIndex: Int? = null) {
    if (!contains(element)) {
        if (null == placeIndex) {
            add(element)
        } else {
            if (0 > placeIndex) {
                throw IllegalArgumentException("index${placeIndex} 不能小于0！")
            }
            add(placeIndex, element)
        }
    }
}

inline fun <reified T> createList(size: Int, init: (Int) -> T) =
    FixedArrayList<T>(size).apply {
        repeat(size) {
            set(it, init(it))
        }
    } as List<T>


fun <K, V> Map<K, V>.valueOrDefault(key: K, default: V) = get(key) ?: default

fun <T> List<T>.logIfEmpty(TAG: String): List<T> = apply {
    if (isEmpty()) {
        LogUtils.error(TAG, "list is empty!!")
    }
}

suspend inline fun <T, R> List<T>.parallelMap(crossinline block: suspend (T) -> R): List<R> =
    FixedArrayList<R>(size).apply {
        // coroutineScope returns only after every launched child finishes, so all slots are set
        // before the list is returned.
        coroutineScope {
            this@parallelMap.forEachIndexed { index, t ->
                launch {
                    set(index, block(t))
                }
            }
        }
    } as List<R>

fun <T> List<T>.swap(a: Int, b: Int) {
    Collections.swap(this, a, b)
}
