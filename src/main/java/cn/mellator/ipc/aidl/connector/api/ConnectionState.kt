package cn.mellator.ipc.aidl.connector.api

import android.content.ComponentName
import android.content.Intent
import cn.mellator.ipc.aidl.connector.internal.isEqualTo

/**
 * 连接状态抽象类，表示 Service 连接器在不同阶段的状态。
 *
 * 该类使用密封类结构，封装了不同状态下连接器所具备的信息：
 * - 如连接过程中的 Intent
 * - 已连接的 ComponentName
 * - 断开连接时的 Intent
 * - 服务异常中断时的 ComponentName
 * - 各种错误状态
 *
 *
 * @see Init 初始化状态，表示连接器尚未开始连接。
 * @see Connecting 正在连接中
 * @see Connected 连接成功
 * @see Disconnected 服务主动断开连接表示可恢复的连接 + 占位的Intent
 * @see ServiceDisconnected 服务非正常中断占位 + ComponentName
 * @see Terminated 用户取消绑定，该状态表示不可再恢复连接 <- 谁需要这个连接器移动谁管理
 * @see ConnectFailed 连接失败表示不可恢复的连接,同样需要重新管理
 * @see ConnectFailed.BindError 启动绑定服务异常 + Throwable
 * @see ConnectFailed.BindFailed 绑定服务托管方法返回false
 * @see ConnectFailed.ServerAppNotFound 查找不到服务应用
 * @see ConnectFailed.Timeout 连接超时
 *
 * @property name 状态名，用于区分类型
 * @property value 状态携带的数据
 */
sealed class ConnectionState<T : Any?> private constructor(private val name: String, val value: T) {

    /**
     * 初始化状态，表示连接器尚未开始连接。
     */
    object Init : ConnectionState<Unit>("Init", Unit)

    /**
     * 正在连接中
     *
     * @param cn 用于触发连接的 Intent
     */
    class Connecting(cn: Intent) : ConnectionState<Intent>("Connecting", cn)

    /**
     * 连接成功
     *
     * @param cn 连接到的组件名
     */
    class Connected(cn: ComponentName) : ConnectionState<ComponentName>("Connected", cn)

    /**
     * 服务主动断开连接表示可恢复的连接
     *
     * @param rebindIntent 断开连接时使用的 Intent，可用于重新绑定
     */
    class Disconnected(rebindIntent: Intent?) : ConnectionState<Intent?>("Disconnected", rebindIntent),
        ConnectorMarker

    /**
     * 服务非正常中断
     *
     * @param cn 上一次连接的组件名，可用于调试或重连
     */
    class ServiceDisconnected(cn: ComponentName) : ConnectionState<ComponentName>("ServiceDisconnected", cn),
        ConnectorMarker

    /**
     * 连接告终：终端类型。用户主动取消
     */
    object Terminated : ConnectionState<Unit>("Terminated", Unit), ConnectorMarker

    /**
     * 所有连接失败的基类。
     *
     * @param reason 失败原因的描述字符串
     * @param error 可选的异常对象，用于获取错误信息
     */
    sealed class ConnectFailed private constructor(val reason: String, val error: Throwable?) :
        ConnectionState<Unit>("ConnectFailed#$reason", Unit) {

        /**
         * 绑定过程中发生异常
         * @param error 捕获的异常对象
         */
        class BindError(error: Throwable?) : ConnectFailed("BindError", error)

        /**
         * 绑定失败原因
         *
         * 通常为 Context 环境异常（如组件未导出、包名错误、未实现 Service 等）
         */
        object BindFailed : ConnectFailed("BindFailed", null)

        /**
         * 无法找到服务所在的应用
         */
        object ServerAppNotFound : ConnectFailed("ServerAppNotFound", null)

        /**
         * 连接超时
         */
        object Timeout : ConnectFailed("Timeout", null)
    }

    /**
     * Two states are equal only when they have the same subclass, the same name and equal values.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            // The subclass check keeps Connected and ServiceDisconnected apart even when they hold
            // the same ComponentName.
            javaClass != other?.javaClass -> false
            else -> {
                other as ConnectionState<*>
                when {
                    // ConnectFailed puts its reason into name and carries Unit. BindError
                    // instances therefore compare equal whatever their error is.
                    name != other.name -> false
                    // Intent values (Connecting, Disconnected) are compared with isEqualTo
                    // instead of equals.
                    value is Intent && other.value is Intent -> value.isEqualTo(other.value)
                    // Two Disconnected states with null intents are equal.
                    value != other.value -> false
                    else -> true
                }
            }
        }
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // A null value adds 0. For example, Disconnected(null) hashes as 31 * name.hashCode().
        result = 31 * result + (if (value is Intent) 0 else value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Unit states print only the name, e.g. "ConnectFailed#Timeout". Others print
        // "name::value", e.g. "Connected::" followed by the ComponentName.
        return if (value is Unit) name else "$name::$value"
    }
}
