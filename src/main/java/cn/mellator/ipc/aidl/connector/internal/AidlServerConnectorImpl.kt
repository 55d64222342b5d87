/*
 * Keeps one binding to a remote AIDL service and exposes a dynamic proxy of API that forwards each
 * call to the bound server. When no server is bound, the proxy returns a type default and starts a
 * reconnect. connect asks serverAppSelector for an Intent, and startBinding binds to it and arms a
 * main-thread timeout. Connection.onServiceConnected turns the binder into AIDL and then API,
 * links a death recipient, records currentServer, sets Connected and replays pendingActions. Every
 * state change goes through setState. Terminated is final: connect and disconnect refuse to act,
 * and terminate resets the builder.
 */
package cn.mellator.ipc.aidl.connector.internal

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.IInterface
import cn.mellator.app.basic.extension.identityHash
import cn.mellator.app.basic.util.task.MainThreadExecutor
import cn.mellator.ipc.aidl.connector.api.AidlServerConnector
import cn.mellator.ipc.aidl.connector.api.ComponentProvider
import cn.mellator.ipc.aidl.connector.api.ConnectionState
import cn.mellator.ipc.aidl.connector.api.ConnectionState.ConnectFailed
import cn.mellator.ipc.aidl.connector.api.ConnectionState.Connected
import cn.mellator.ipc.aidl.connector.api.ConnectionState.Connecting
import cn.mellator.ipc.aidl.connector.api.ConnectionState.Disconnected
import cn.mellator.ipc.aidl.connector.api.ConnectionState.Init
import cn.mellator.ipc.aidl.connector.api.ConnectionState.ServiceDisconnected
import cn.mellator.ipc.aidl.connector.api.ConnectionState.Terminated
import com.quamedex.bases.utils.LogUtils
import java.lang.reflect.Proxy
import kotlin.jvm.internal.Ref

internal class AidlServerConnectorImpl<
        AIDL : IInterface,
        API : IInterface>(
    tag: String,
    private val context: Context,
    private val aidlClass: Class<AIDL>,
    apiClass: Class<API>,
    private var builder: AidlServerConnector.ConnectorBuilder<AIDL, API>
) : AidlServerConnector<AIDL, API> {
    private val tag = "RemoteConnector::$tag"

    /**
     * The live server; the api proxy forwards here, and it is null whenever nothing is bound.
     */
    private var currentServer: BoundServer<AIDL, API>? = null
    /**
     * Holds a server that reported onServiceDisconnected but is still bound, so it can be released
     * once a new connection arrives or a new binding starts.
     */
    private var pendingServer: BoundServer<AIDL, API>? = null
    /**
     * Intent of the binding in progress; onServiceConnected rejects any Connection whose intent no
     * longer matches, and timeout, bind failure and disconnect clear it.
     */
    private var targetIntent: Intent? = null
    /**
     * Kept only so the timeout can unbind a binding that never connected.
     */
    private var targetConnection: ServiceConnection? = null

    override val api: API = Proxy.newProxyInstance(
        apiClass.classLoader,
        arrayOf(apiClass)
    ) { _, method, args ->
        val serverApi = currentServer?.api
        if (serverApi != null) {
            // args is null for methods with no parameters, hence the empty-array fallback.
            method.invoke(serverApi, *(args ?: emptyArray()))
        } else {
            LogUtils.error(
                this.tag,
                "state:${connectionState} No connect to server! callMethod:${method.name} $args"
            )
            if (connectionState != Terminated) {
                // Passing force as false means a binding already in progress to the same intent is
                // not restarted by repeated calls.
                connect("callDefApi", false)
            }
            // Default value matching the primitive return type
            when (method.returnType) {
                Int::class.java, Integer::class.java -> 0
                Long::class.java -> 0L
                Double::class.java -> 0.0
                Float::class.java -> 0f
                Boolean::class.java -> false
                Byte::class.java -> 0.toByte()
                Short::class.java -> 0.toShort()
                Char::class.java -> 0.toChar()
                else -> null
            }
        }
    } as API

    /**
     * Actions are keyed, so a duplicate key replaces the earlier block; every stored action is
     * replayed on each successful connection until it is removed or terminate clears the map.
     */
    private val pendingActions = mutableMapOf<String, (API) -> Any?>()

    override val connectionState: ConnectionState<*>
        get() = state ?: Init

    override val serviceInterface: AIDL?
        get() = currentServer?.aidl

    override val connectionHandle: ComponentProvider?
        get() = currentServer

    private fun cancelConnectTimeout() {
        MainThreadExecutor.remove(timeoutTask)
    }

    private fun clearPending(unbind: Boolean) {
        pendingServer?.let { clearConnection(it, unbind) }
        pendingServer = null
    }

    /**
     * Each step has its own try, so a failure on a dead binder cannot stop the later unbind.
     */
    private fun clearConnection(server: BoundServer<AIDL, API>, unbind: Boolean) {
        try {
            val binderAlive = server.aidl.asBinder().isBinderAlive
            val pingBinder = server.aidl.asBinder().pingBinder()
            if (binderAlive && pingBinder) {
                builder.connectedCallback?.invoke(server.aidl, server.api)
            } else {
                LogUtils.warn(tag, "binderAlive:$binderAlive $pingBinder")
            }
        } catch (e: Throwable) {
            LogUtils.error(this@AidlServerConnectorImpl.tag, e, "onDisconnect occur error!!!")
        }
        try {
            server.api.asBinder()?.unlinkToDeath(server.deathRecipient, 0)
        } catch (e: Throwable) {
            LogUtils.error(tag, e, "unlinkToDeath occur error!!!")
        }
        LogUtils.error(
            this@AidlServerConnectorImpl.tag, "clearConnection unbind:$unbind, conn:${server.connection}"
        )
        // unbind is false when the pending server shares its ServiceConnection with the new one,
        // since unbinding would drop the binding just established.
        if (unbind) {
            try {
                context.unbindService(server.connection)
            } catch (e: Throwable) {
                LogUtils.error(tag, e, "unbindService occur error!!!")
            }
        }
    }

    /**
     * One instance per startBinding call, remembering the intent it was bound with, so late
     * callbacks from superseded bindings can be recognised.
     */
    private inner class Connection(private val target: Intent)
        : ServiceConnection {
        private val tag = "Connection-${this.identityHash()}"

        override fun onServiceConnected(
            name: ComponentName,
            binder: IBinder?
        ) {
            LogUtils.debug(
                tag, """
                |onServiceConnected ${this@Connection.identityHash()}
                    |connected:$name 
                    |connecting:$targetIntent
                    |target:$target
                    |service:$binder
            """.trimMargin()
            )
            target.copy().setComponent(name)
            // A superseded or timed-out binding (targetIntent changed or null) unbinds itself here
            // instead of replacing the current server.
            if (!target.isEqualTo(targetIntent)) {
                context.unbindService(this)
                return
            }
            // The timeout is cancelled only after the stale check, so a stale callback cannot
            // cancel the timeout of the binding in progress.
            cancelConnectTimeout()

            val aidl = binder.toAidl()
            if (aidl == null) {
                LogUtils.debug(tag, Exception(), "null binder service, should not happen.")
                return
            }
            // A repeated callback for the binder already in use is ignored.
            if (currentServer?.aidl?.asBinder() == aidl.asBinder()) {
                LogUtils.warn(tag, "already connected.")
                return
            }

            // Without an apiTransformer, or if it returns null, no server is recorded.
            val api = builder.apiTransformer?.invoke(aidl)
            if (api == null) {
                LogUtils.debug(tag, Exception(), "null api")
                return
            }

            val deathRecipient = object : IBinder.DeathRecipient {
                override fun binderDied() {
                    LogUtils.debug(tag, "linkToDeath -> $name connected:${currentServer?.connection}")
                    try {
                        api.asBinder()?.unlinkToDeath(this, 0)
                    } catch (e: Throwable) {
                        LogUtils.error(this@Connection.tag, e, "linkToDeath unlinkToDeath occur error!!!")
                    }
                    // Deaths reported by an older connection are ignored so they cannot mark the
                    // current server as disconnected.
                    if (currentServer?.connection != this@Connection) {
                        LogUtils.warn(this@Connection.tag, "binderDied but not current connection, ignore.")
                        return
                    }
                    MainThreadExecutor.execute { notifyDisconnected(this@AidlServerConnectorImpl, name) }
                }

                private fun notifyDisconnected(
                    connector: AidlServerConnectorImpl<AIDL, API>,
                    name: ComponentName
                ) {
                    // Skips repeated ServiceDisconnected notifications and never overrides
                    // Terminated.
                    if (connector.connectionState !is ServiceDisconnected && connector.connectionState != Terminated) {
                        connector.setState(ServiceDisconnected(name))
                    }
                }
            }
            api.asBinder()?.linkToDeath(deathRecipient, 0)
            currentServer = BoundServer(name, aidl, api, deathRecipient, this@Connection)
            LogUtils.debug(this@AidlServerConnectorImpl.tag, "aidl:$aidl")

            // Example: after onServiceDisconnected the system reconnects the same Connection, so
            // clearPending(false) keeps that binding; a pending server from a different Connection
            // gets unbound.
            pendingServer?.let { clearPending(it.connection != this@Connection) }
            setState(
                Connected(name)
            )
            // Replays every registered action against the fresh api, including ones already run on
            // earlier connections.
            pendingActions.forEach { (key, action) ->
                LogUtils.debug(tag, "run pending action:$key")
                action(api)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            LogUtils.debug(tag, "onServiceDisconnected $name isConnecting:${isConnecting()}")
            // Ignores other components, disconnects while a new binding is connecting, and
            // anything after termination.
            if (name != currentServer?.component || isConnecting() || connectionState == Terminated) return
            cancelConnectTimeout()
            // The binding is kept as pending rather than unbound, so the same Connection can
            // receive onServiceConnected again.
            pendingServer = currentServer
            currentServer = null
            setState(ServiceDisconnected(name))
        }

        private fun IBinder?.toAidl(): AIDL? = when (this) {
            // binderTransformer is tried first; reflection runs only when it is absent or returns
            // null.
            null -> null
            else -> builder.binderTransformer?.invoke(this) ?: reflectAsInterface(this)
        }

        /**
         * Takes the first nested class of aidlClass that extends Binder, then its first declared
         * method returning an aidlClass type, and invokes it statically with the binder; in
         * AIDL-generated interfaces these are Stub and asInterface.
         */
        private fun reflectAsInterface(binder: IBinder): AIDL? {
            val msg =
                "Please use [AidlServerConnector.ConnectorBuilder.binderTransformer] first!!!".takeIf { builder.binderTransformer == null }
                    ?: ""
            LogUtils.warn(tag, "try AsInterface by reflecting!!! $msg")
            try {
                val binderClass = aidlClass.declaredClasses.firstOrNull {
                    Binder::class.java.isAssignableFrom(it)
                }
                if (binderClass == null) return null
                val asInterfaceMethod = binderClass.declaredMethods.firstOrNull {
                    aidlClass.isAssignableFrom(it.returnType)
                }
                if (asInterfaceMethod == null) return null
                LogUtils.debug(tag, "found stub asInterface method:${asInterfaceMethod.name}")
                val result = asInterfaceMethod.invoke(null, binder)
                return if (result is IInterface) result as AIDL else null
            } catch (e: Exception) {
                LogUtils.error(tag, e, "AsInterface reflecting failed!")
                return null
            }
        }

        override fun toString(): String {
            return tag
        }
    }

    /**
     * Bundles everything needed to use and later release one binding; it also serves as the public
     * connectionHandle.
     */
    class BoundServer<AIDL : IInterface, API : IInterface> constructor(
        private val name: ComponentName,
        val aidl: AIDL,
        val api: API,
        val deathRecipient: IBinder.DeathRecipient,
        val connection: ServiceConnection
    ) : ComponentProvider {
        override fun getComponent(): ComponentName = name

        override fun toString(): String {
            return "$component"
        }
    }

    /**
     * A single Runnable instance, so cancelConnectTimeout can remove exactly the posted task.
     */
    private val timeoutTask = Runnable {
        this.onConnectTimeout()
    }

    private fun onConnectTimeout() {
        // Cleared first, so an onServiceConnected that arrives after the timeout fails the stale
        // check and unbinds itself.
        targetIntent = null
        targetConnection?.let {
            try {
                context.unbindService(it)
            } catch (e: Throwable) {
                LogUtils.error(tag, e, "unbindService occur error!!!")
            }
        }
        targetConnection = null
        setState(ConnectFailed.Timeout)
    }

    private fun startBinding(i: Intent): Boolean {
        cancelConnectTimeout()

        // Any existing or pending server is released before binding, so at most one new binding is
        // in progress.
        if (currentServer != null) {
            disconnect("cancel last")
        }
        clearPending(true)

        // The state gets a copy, so the Intent kept in targetIntent is a separate object from the
        // one stored in the state.
        setState(Connecting(i.copy()))
        targetIntent = i
        LogUtils.debug(tag, "start connect to $i !!!")
        var bindSuccess = false
        try {
            val conn = Connection(i)
            targetConnection = conn
            val bindRes = Ref.BooleanRef()
            // bindFunction may perform the bind itself and report the result through bindRes;
            // returning true skips the default bind below.
            val intercepted = builder.bindFunction?.invoke(context, i, conn, bindRes) ?: false
            if (!intercepted) {
                // Try to start service first if auto-rebind is enabled.
                if (builder.autoRebind) {
                    // On API 26 and above a background app must use startForegroundService to
                    // start a service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(i)
                    } else {
                        context.startService(i)
                    }
                }
                bindRes.element = context.bindService(
                    i, conn,
                    Context.BIND_AUTO_CREATE
                )
            }
            LogUtils.info(tag, "bindService:$bindRes conn:$conn intercepted:$intercepted")
            bindSuccess = bindRes.element
            // On failure targetIntent is cleared and no timeout is posted, so the state stays
            // BindFailed.
            if (!bindSuccess) {
                targetIntent = null
                setState(ConnectFailed.BindFailed)
            } else {
                // Start timeout counting
                MainThreadExecutor.postDelayed(builder.timeoutMillis, timeoutTask)
            }
        } catch (e: Exception) {
            LogUtils.error(tag, e, "bindService occur error!")
            targetIntent = null
            setState(ConnectFailed.BindError(e))
        }
        // Reports only whether binding was accepted; the connection itself arrives later in
        // onServiceConnected.
        return bindSuccess
    }

    /**
     * unbind only decides whether a Disconnected state is emitted; the current and pending servers
     * are always unbound, so terminate and ServerAppNotFound keep their own state.
     */
    private fun disconnectCurrent(reason: String, unbind: Boolean) {
        LogUtils.info(tag, "$reason disconnectCurrent:${currentServer?.component}")
        cancelConnectTimeout()
        if (unbind) {
            setState(Disconnected(currentServer?.let { it.component.toIntent() }))
        }
        currentServer?.let { clearConnection(it, true) }
        currentServer = null
        clearPending(true)
        targetIntent = null
    }

    private var state: ConnectionState<*>? = Init

    private fun isConnecting(): Boolean {
        return state is Connecting
    }

    /**
     * The listener fires only when the new state is unequal to the old one by equals, so repeated
     * identical states are not reported.
     */
    private fun setState(newState: ConnectionState<*>) {
        if (state != newState) {
            state = newState
            builder.stateListener?.invoke(newState)
        }
    }

    override fun disconnect(reason: String) {
        if (connectionState != Terminated) {
            disconnectCurrent(reason, true)
        } else {
            LogUtils.warn(tag, "$reason disconnect canceled!!! Already terminated.")
        }
    }

    /**
     * Example: connected to A and the selector returns B, so it rebinds; connecting to A and the
     * selector returns A, so it returns false unless force is set; when idle, it always binds.
     */
    override fun connect(reason: String, force: Boolean): Boolean {
        if (connectionState == Terminated) {
            LogUtils.error(tag, "$reason connect fail!!! Already terminated.")
            return false
        }
        // A missing selector or a null intent falls through to ServerAppNotFound.
        builder.serverAppSelector?.let {
            it.createIntent(context, currentServer?.component)
        }?.let { intent ->
            LogUtils.debug(
                tag,
                """connect::$reason 
                |isConnected:${isConnected()}, 
                |isConnecting:${isConnecting()}, 
                |target.isEqualTo(targetServerIntent):${intent.isEqualTo(targetIntent)}
                |connectState:$connectionState
                |""".trimMargin()
            )
            if (isConnected() || isConnecting()) {
                if (isConnected()) {
                    val currentIntent = currentServer?.let { it.component.toIntent() }
                    if (!intent.isEqualTo(currentIntent)) {
                        return startBinding(intent)
                    }
                }
                // Parsed as (connecting and different target) or force, so force rebinds even to
                // the same intent.
                if (isConnecting() && !intent.isEqualTo(targetIntent) || force) {
                    return startBinding(intent)
                }
                return false
            } else {
                return startBinding(intent)
            }
        }
        LogUtils.error(tag, "$reason connect fail!!!Can not found target server intent.")
        setState(ConnectFailed.ServerAppNotFound)
        // unbind is false here so the ServerAppNotFound state set above is not replaced by
        // Disconnected.
        disconnectCurrent("Not found server", false)
        return false
    }

    override fun registerCallback(
        key: String,
        block: (API) -> Unit
    ) {
        callWithDefault(key, Unit, block)
    }

    override fun terminate(reason: String) {
        if (connectionState != Terminated) {
            // Terminated is set before disconnecting, so the guards in connect and
            // onServiceDisconnected already see it.
            setState(Terminated)
            disconnectCurrent("terminate::$reason", false)
            // A fresh builder drops the listener, transformers and callbacks, so no further
            // notifications reach the caller.
            builder = AidlServerConnector.ConnectorBuilder()
            pendingActions.clear()
        } else {
            LogUtils.warn(tag, "$reason terminate canceled!!! Already terminated.")
        }
    }

    override fun <T> callWithDefault(
        key: String,
        defaultValue: T,
        block: (API) -> T
    ): T {
        // The block is stored before running, so it also replays on every later connection, not
        // just this call.
        pendingActions[key] = block
        return if (isConnected()) {
            block(api)
        } else {
            connect("pending-$key", false)
            defaultValue
        }
    }

    override fun removePendingAction(key: String) {
        LogUtils.debug(tag, "removePendingAction:$key")
        pendingActions.remove(key)
    }

    override fun isConnected(): Boolean {
        // A binder that died before onServiceDisconnected arrives already counts as not connected.
        return currentServer != null && currentServer?.api?.asBinder()?.isBinderAlive == true
    }
}
