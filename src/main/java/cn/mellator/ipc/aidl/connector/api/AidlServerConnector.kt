package cn.mellator.ipc.aidl.connector.api

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import cn.mellator.ipc.aidl.connector.internal.AidlServerConnectorImpl
import kotlin.jvm.internal.Ref

/**
 * 连接器接口。
 *
 * @param AIDL AIDL 类型，即aidl 生成的 Stub 子类
 * @param API 最终暴露给调用者的接口类型（通常与 AIDL 相同，也可以是包装类型）
 * @see ConnectorBuilder
 * @see createUntyped
 * @see create
 */
interface AidlServerConnector<AIDL : IInterface, API : IInterface> : ServiceConnector {

    /**
     * Defaults: one retry, a 10000 ms timeout, no auto rebind, and a key derived from the caller.
     */
    class ConnectorBuilder<AIDL : IInterface, API : IInterface> {

        /**
         * 自定义如何将 [IBinder] 对象转换为对应的 AIDL 接口
         * @throws ClassCastException 转换失败时抛出
         */
        var binderTransformer: ((IBinder) -> AIDL?)? = null

        /**
         * 自定义如何获取暴露给调用者的接口
         * @throws ClassCastException 转换失败时抛出
         */
        var apiTransformer: ((AIDL) -> API)? = null

        /**
         * 连接重试次数
         */
        var retryCount: Int = 1

        /**
         * 连接有效等待期,单位: 毫秒
         */
        var timeoutMillis: Long = 10000

        /**
         * 自定义启动绑定服务逻辑
         */
        var bindFunction: ((Context, Intent, ServiceConnection, Ref.BooleanRef) -> Boolean)? = null

        /**
         * 服务状态监听回调
         */
        var stateListener: ((ConnectionState<*>) -> Unit)? = null

        /**
         * 连接成功回调,适合做 [bindApplication]等逻辑
         */
        var connectedCallback: ((AIDL, API)->Unit)? = null

        /**
         * 用于创建 [IntentFactory] 的工厂接口, 决定绑定谁的服务.方便获知目标 Service 的 [Intent]
         */
        var serverAppSelector: IntentFactory? = null

        /**
         * 是否自动连接,默认 false, 连接断开可自动拉起
         */
        var autoRebind: Boolean = false

        /**
         * 唯一标记当前连接器的 key,为空使用默认方案(目前为: 调用 [AidlServerConnector] 静态方法的类名-函数名)
         */
        var key: String? = null
    }

    companion object {

        /**
         * 创建 [AidlServerConnector]
         * [build]不能为空,因为 [ConnectorBuilder.serverAppSelector]必须赋值
         */
        inline fun <reified T : IInterface> createUntyped(
            context: Context,
            noinline build: ConnectorBuilder<T, T>.() -> Unit
        ) = create(context, T::class.java, build)

        /**
         * 创建 [AidlServerConnector]
         * [build]不能为空,因为 [ConnectorBuilder.serverAppSelector]必须赋值
         */
        fun <AIDL : IInterface> create(
            context: Context,
            aidl: Class<AIDL>,
            build: ConnectorBuilder<AIDL, AIDL>.() -> Unit
        ): AidlServerConnector<AIDL, AIDL> {
            // The same class serves as AIDL and API, so the cast transformer is installed.
            return createWithApi(context, aidl, aidl, build)
        }

        fun <AIDL : IInterface, API : IInterface> createWithApi(
            context: Context,
            aidl: Class<AIDL>,
            api: Class<API>,
            build: ConnectorBuilder<AIDL, API>.() -> Unit
        ): AidlServerConnector<AIDL, API> {
            // build runs before any check, so the checks below see the final builder values.
            val builder = ConnectorBuilder<AIDL, API>().apply(build)
            if (builder.serverAppSelector == null) throw IllegalArgumentException("serverAppSelector must no null")
            // Identical classes replace any apiTransformer set in build with a plain cast.
            if (aidl == api) {
                // AIDL == API 情况下,默认使用强制转换
                builder.apiTransformer = { it as API }
            }
            // When the classes differ, build must supply apiTransformer.
            if (builder.apiTransformer == null) throw IllegalArgumentException("apiTransformer must no null")
            // The key comes from a fixed stack depth, so the chosen frame depends on how many
            // calls lead here. The full class name is kept. For example,
            // "a.b.Caller" with method "init" gives "a.b.Caller-init". Without that frame, the package
            // name is used.
            val key = builder.key ?: Thread.currentThread().stackTrace
                .getOrNull(4)
                ?.let { "${it.className}-${it.methodName}" }
                ?: context.packageName
            return AidlServerConnectorImpl(key, context, aidl, api, builder)
        }

    }

    fun <T> callWithDefault(key: String, defaultValue: T, block: (API) -> T): T

    /**
     * 注册回调
     */
    fun registerCallback(key: String, callback: (API) -> Unit)

    /**
     * 解绑服务
     */
    fun removePendingAction(key: String)

    /**
     * 服务是否已经连接， 连接后可以进行调用
     */
    fun isConnected(): Boolean

    /**
     * 返回 AIDL
     */
    val serviceInterface: AIDL?

    /**
     * 返回最终接口
     */
    val api: API?

    val connectionState: ConnectionState<*>

    /**
     * 获取连接句柄，安全操作保证
     */
    val connectionHandle: ComponentProvider?

}
