/*
 * Listens for connector state changes, logs each one under the owner's tag, and passes both a
 * TPMS-level state and the raw connector state to the owning client.
 */
package tpms

import cn.mellator.ipc.aidl.connector.api.ConnectionState
import cn.mellator.libs.tpms.api.TPMSState
import com.quamedex.bases.utils.LogUtils
import com.quamedex.tpms.IOperate

class ConnectionStateHandler(owner: TPMSClient) : (ConnectionState<*>) -> Unit {

    private val owner: TPMSClient = owner

    override fun invoke(state: ConnectionState<*>) {
        LogUtils.debug(owner.tag, "onConnectStateChanged::$state")
        owner.applyConnectionState(
            when (state) {
                // This when is used as an argument, so it must cover every case. Disconnected and
                // Terminated both map to Disconnected, so only the raw state passed alongside
                // tells them apart.
                ConnectionState.Init -> TPMSState.ConnectionState.Init
                is ConnectionState.Connecting -> TPMSState.ConnectionState.Connecting
                is ConnectionState.Connected -> TPMSState.ConnectionState.Connected
                is ConnectionState.ConnectFailed -> TPMSState.ConnectionState.ConnectFailed
                is ConnectionState.ServiceDisconnected -> TPMSState.ConnectionState.ServiceDisconnected
                is ConnectionState.Disconnected,
                ConnectionState.Terminated -> TPMSState.ConnectionState.Disconnected
            },
            state
        )
    }

}
