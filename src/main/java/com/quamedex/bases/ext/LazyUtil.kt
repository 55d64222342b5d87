package com.quamedex.bases.ext

/**
 * 创建一个新的[Lazy]惰性实例, 其[LazyThreadSafetyMode]为[LazyThreadSafetyMode.NONE],
 * 这可以用于替代[kotlin]标准库中[lazy]函数.
 *
 * **注意**: [LazyThreadSafetyMode.NONE]模式下不做同步, 多线程访问是不安全的.
 *
 * @param initializer 延迟初始化程序.
 *
 * @return 新的[Lazy]惰性实例.
 */
inline fun <T> lazyOf(noinline initializer: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, initializer)
