package cn.mellator.app.basic.data

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras

/**
 * DataScope — 数据作用域（读/构建）
 *
 * 属性：
 * - `get(key)`         : 获取指定 key（可空）
 * - `extras: CreationExtras` : 底层 CreationExtras 视图
 *
 * 伴生函数：
 * - [create]           : 使用已有 [initialExtras] 创建只读作用域
 * - [build]            : 通过 ScopeBuilder 基元方法构建（set）
 *
 * [DataKey] 接口：继承 CreationExtras.Key<T>。
 */
interface DataScope {

    // ─────────────────────────────────────────────────────────────────────────
    // Key
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * DataScope 专用 Key，继承 [CreationExtras.Key]。
     */
    interface DataKey<T> : CreationExtras.Key<T>

    // ─────────────────────────────────────────────────────────────────────────
    // 基本操作
    // ─────────────────────────────────────────────────────────────────────────

    /** 获取指定 key 的值，未设置返回 null */
    fun <T> get(key: DataKey<T>): T?

    /**
     * 底层 CreationExtras 视图。
     */
    val extras: CreationExtras

    // ─────────────────────────────────────────────────────────────────────────
    // ScopeBuilder 基元
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 作用域构建器基元接口。
     *
     * ScopeBuilder 为基元 `interface`（非 `fun interface`），方法
     * `set` 是**具名方法**而非 `invoke` operator。
     */
    interface ScopeBuilder {
        /**
         * 设置指定 key 的值。
         */
        fun <T> set(key: DataKey<T>, value: T)
    }

    companion object {

        /**
         * 使用 [initialExtras] 创建只读作用域。
         */
        fun create(
            initialExtras: CreationExtras
        ): DataScope = build(initialExtras, null) // null block → returns only initialExtras

        /**
         * 使用 [ScopeBuilder] 基元方法构建作用域。
         *
         * ```kotlin
         * val scope = DataScope.build(CreationExtras.Empty) {
         *     it.set(KEY_1, value1)
         * }
         * ```
         *
         * @param initialExtras 初始 CreationExtras（默认 Empty）
         * @param block         构建块，接收 ScopeBuilder；null 表示纯只读作用域
         */
        fun build(
            initialExtras: CreationExtras = CreationExtras.Empty,
            block: ((ScopeBuilder) -> Unit)?
        ): DataScope {
            // MutableCreationExtras copies the entries of initialExtras, so later changes to the
            // passed extras do not show up in this scope.
            val map = MutableCreationExtras(initialExtras)
            // The block runs once, synchronously, before the scope is returned. A null block
            // leaves only the initial entries.
            block?.let {
                // 构建器写入的值直接存入 map
                it.invoke(object : ScopeBuilder {
                    // A builder kept past the block still writes into the returned scope, because
                    // it shares the same map.
                    override fun <T> set(key: DataKey<T>, value: T) {
                        // Setting a key again overwrites the earlier value, including one copied
                        // from initialExtras.
                        map[key] = value
                    }
                })
            }
            return object : DataScope {
                /**
                 * Returns null both for a key never set and for a key set to null.
                 */
                override fun <T> get(key: DataKey<T>): T? = map[key]
                /**
                 * Returns the live map on every read, not a snapshot, so later builder writes are
                 * visible through it.
                 */
                override val extras: CreationExtras get() = map
            }
        }
    }
}
