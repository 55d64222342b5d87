/*
 * General helpers that work on any value. One is a conditional setter that reports changes through
 * BooleanRef flags. Others build identity-hash and class-name strings for logs, or create a proxy
 * that answers every call with null. The last two are null-branching scope functions with
 * contracts. The functions are independent of each other and share no state.
 */
package cn.mellator.app.basic.extension

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract
import kotlin.jvm.internal.Ref

/**
 * 任意类的拓展函数
 */

fun <T> T.assignIfChanged(newValue: T, ifChanged: Ref.BooleanRef? = null, changedAny: Ref.BooleanRef? = null, setter: (T) -> Unit) : T {
    // Equality uses equals, so an equal but distinct instance does not call setter. ifChanged is
    // only ever set to true, so it can accumulate across several calls. changedAny is overwritten
    // on each call with that call's result. The return is newValue either way.
    if (this != newValue) {
        setter.invoke(newValue)
        ifChanged?.element = true
        changedAny?.element = true
    } else {
        changedAny?.element = false
    }
    return newValue
}

/**
 * 获取对象的类名
 */
fun Any.simpleClassName(): String = this::class.java.simpleName

inline fun Any?.identityHashHex(): String = Integer.toHexString(System.identityHashCode(this))

inline fun Any?.identityHash(): Int = System.identityHashCode(this)

fun Any?.toDebugString(): String? {
    if (this == null) return null
    val sb = StringBuilder()
    // 添加类名
    sb.append("{").append(this::class.java.simpleName).append(",")
    // 添加标识名，用于识别用
    sb.append(this.identityHash()).append("}")
    return sb.toString()
}

/**
 * The handler returns null for every method, so any method with a primitive return type throws on
 * unboxing. Proxy also requires T to be an interface.
 */
inline fun <reified T> createNoOpProxy(): T {
    return Proxy.newProxyInstance(
        T::class.java.classLoader,
        arrayOf(T::class.java),
        InvocationHandler { _, _, _ -> null }
    ) as T
}

@OptIn(ExperimentalContracts::class)
public inline fun <T, R> T.letNotNull(block: (T) -> R): R? {
    // The contract tells the compiler that the block runs at most once, so a val declared outside
    // can be assigned inside it.
    contract {
        callsInPlace(block, InvocationKind.AT_MOST_ONCE)
    }
    return if(this != null) {
        block(this)
    } else null
}

@OptIn(ExperimentalContracts::class)
public inline fun <T, R> T?.letOrElse(
    notNullBlock: (T) -> R,
    nullBlock: () -> R,
): R {
    contract {
        callsInPlace(notNullBlock, InvocationKind.AT_MOST_ONCE)
        callsInPlace(nullBlock, InvocationKind.AT_MOST_ONCE)
    }
    return if (this == null) nullBlock() else notNullBlock(this)
}
